/*
 * Shows a purchase screen whose toolbar up arrow closes it, and starts a store purchase of
 * PRO_PRODUCT_ID when the buy button is tapped. The result comes back through a callback. Success
 * writes the premium flag to preferences and to MusicUtils' static field, shows a message and
 * closes the screen. Any other result only shows a message and leaves the screen open, so the user
 * can try again.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.proapp;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import billing.StoreBilling;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.AppConfig;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.activities.ThemedActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.MusicUtils;

/**
 * The Get Pro screen: buying the pro version through the store's billing. Only a completed
 * purchase sets IS_PREMIUM.
 */
public class InAppActivity extends ThemedActivity {

    public static final String PRO_PRODUCT_ID = "pro_version";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This relies on the toolbar having been installed as the action bar on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StoreBilling.purchase(InAppActivity.this, PRO_PRODUCT_ID, new StoreBilling.PurchaseListener() {
                    @Override
                    public void onPurchaseResult(boolean purchased) {
                        if (purchased) {
                            // The stored flag keeps premium across launches, and the static field
                            // updates the running process without a reread.
                            AppConfig.getPreferences().edit().putBoolean("IS_PREMIUM", true).apply();
                            MusicUtils.premiumStatus = true;
                            Toast.makeText(InAppActivity.this, R.string.purchase_done, Toast.LENGTH_SHORT).show();
                            // Finishing only on success keeps the buy button reachable after a
                            // cancelled or failed purchase.
                            finish();
                        } else {
                            Toast.makeText(InAppActivity.this, R.string.purchase_not_done, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        // Returning true marks the up navigation as handled once the screen is finishing.
        return true;
    }
}
