/*
 * Reads and changes the device's Wi-Fi, hotspot and mobile data state, and works out the device's
 * Wi-Fi IPv4 address. Hotspot state goes through reflective lookups of hidden WifiManager methods.
 * Mobile data goes through hidden TelephonyManager or ConnectivityManager internals, chosen by API
 * level. Failures on these reflective paths are logged or swallowed, never thrown. The IP helpers
 * share one rule: when Wi-Fi is off or not connected, or the address can't be built, they return a
 * sentinel ("Error", "1" or null) instead of an address.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetworkHelper {


    public static void setHotspotEnabled(Context context, boolean enabled) {
        // Turning the hotspot off does nothing unless it is already on. When the stored
        // mobile-data switch is true, mobile data is set to the opposite of enabled, so it goes
        // off when the hotspot goes on and back on when the hotspot goes off.
        if (enabled || isHotspotEnabled(context)) {
            if (PreferenceUtil.isMobileDataEnabled(context))
                setMobileDataEnabled(context, !enabled);
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Wi-Fi client mode is switched off before the hotspot call, in both directions.
            wifiManager.setWifiEnabled(false);
            Method[] wmMethods = wifiManager.getClass().getDeclaredMethods();
            for (Method method : wmMethods) {
                // Every declared method with this name is invoked, each with a fresh open-auth
                // configuration whose SSID is the stored hotspot name.
                if (method.getName().equals("setWifiApEnabled")) {
                    WifiConfiguration netConfig = new WifiConfiguration();
                    netConfig.SSID = PreferenceUtil.getHotspotName(context);
                    netConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                    try {
                        method.invoke(wifiManager, netConfig, enabled);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }

                }
            }
        }
    }

    public static boolean isHotspotEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        Method[] wmMethods = wifiManager.getClass().getDeclaredMethods();
        boolean enabled = false;
        for (Method method : wmMethods) {
            if (method.getName().equals("isWifiApEnabled")) {
                try {
                    // Only the first method named isWifiApEnabled is tried; if invoking it fails,
                    // the result stays false.
                    enabled = (Boolean) method.invoke(wifiManager);
                } catch (Exception e) {
                    Logger.logException(e);
                }
                break;
            }
        }
        return enabled;
    }

    public static boolean isWifiEnabled(Context context) {
        boolean wifiEnabled = true;
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiEnabled = wifiManager.isWifiEnabled();
        } catch (Exception e) {
            Log.e("WIFI enabled ", e.toString());
            // Any exception while reaching WifiManager is reported as Wi-Fi being off.
            wifiEnabled = false;
        }
        return wifiEnabled;
    }

    public static boolean isWifiConnected(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A network id of -1 from getConnectionInfo means no configured network is joined.
        return (wifiManager.getConnectionInfo().getNetworkId() != -1);
    }

    public static String getHotspotIp(Context context) {
        if (!isWifiEnabled(context) || !isWifiConnected(context))
            return "Error";
        String device_ip = null;
        try {
            WifiManager wifi_manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            int ip_data = wifi_manager.getConnectionInfo().getIpAddress();
            device_ip = InetAddress.getByAddress(BigInteger.valueOf(Integer.reverseBytes(ip_data)).toByteArray()).getHostAddress();
        } catch (UnknownHostException unknownHost) {
            device_ip = "Error";
        }
        return device_ip;
    }

    public static void setMobileDataEnabled(Context context, boolean enabled) {
        // From Lollipop on, the hidden TelephonyManager.setDataEnabled(boolean) is called
        // reflectively. Before Lollipop, the hidden mService object inside ConnectivityManager is
        // read and its setMobileDataEnabled(boolean) is invoked. Every exception on either path is
        // dropped, so the caller cannot tell whether the change took effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                TelephonyManager telephonyService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                Method setDataEnabled = telephonyService.getClass().getDeclaredMethod("setDataEnabled", Boolean.TYPE);

                if (null != setDataEnabled) {
                    setDataEnabled.invoke(telephonyService, enabled);
                }
            } catch (Exception e) {
            }
        } else {
            try {
                final ConnectivityManager conman = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                final Class conmanClass = Class.forName(conman.getClass().getName());
                final Field iConnectivityManagerField = conmanClass.getDeclaredField("mService");
                iConnectivityManagerField.setAccessible(true);
                final Object iConnectivityManager = iConnectivityManagerField.get(conman);
                final Class iConnectivityManagerClass = Class.forName(iConnectivityManager
                        .getClass().getName());
                final Method setMobileDataEnabledMethod = iConnectivityManagerClass
                        .getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
                setMobileDataEnabledMethod.setAccessible(true);

                setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
            } catch (final Exception e) {
            }
        }
    }

    /**
     * Returns the text after the last dot, for example 5 for 192.168.1.5. With Wi-Fi off or
     * unconnected it returns 1, and a failed address lookup comes back as Error.
     */
    public static String getLastIpSegment(Context context) {
        if (!isWifiEnabled(context) || !isWifiConnected(context))
            return "1";

        String ip = getHotspotIp(context);
        if (ip.startsWith("Error"))
            return ip;
        int beginIndex = ip.lastIndexOf(".") + 1;

        return ip.substring(beginIndex);
    }

    public static String getIpWithLastSegment(Context context, int segment) {
        if (!isWifiEnabled(context) || !isWifiConnected(context))
            return null;
        String ip = getHotspotIp(context);
        if (ip.startsWith("Error"))
            return null;
        int beginIndex = ip.lastIndexOf(".") + 1;

        return ip.substring(0, beginIndex) + segment;
    }
}
