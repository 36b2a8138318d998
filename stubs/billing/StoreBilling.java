/*
 * Stand-in for the app store's billing service, which is not rebuilt here. Every purchase comes
 * back unpaid; only a test's own call to answerPaidForTest changes that.
 */
package billing;

import android.app.Activity;

public class StoreBilling {

    private static boolean paid;

    public interface PurchaseListener {
        void onPurchaseResult(boolean purchased);
    }

    public static void purchase(Activity activity, String productId, PurchaseListener listener) {
        listener.onPurchaseResult(paid);
    }

    /**
     * For tests only: whether purchases come back paid.
     */
    public static void answerPaidForTest(boolean answerPaid) {
        paid = answerPaid;
    }
}
