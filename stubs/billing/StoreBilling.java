/*
 * Stand-in for the app store's billing service, which is not rebuilt here: every purchase comes
 * back unpaid.
 */
package billing;

import android.app.Activity;

public class StoreBilling {

    public interface PurchaseListener {
        void onPurchaseResult(boolean purchased);
    }

    public static void purchase(Activity activity, String productId, PurchaseListener listener) {
        listener.onPurchaseResult(false);
    }
}
