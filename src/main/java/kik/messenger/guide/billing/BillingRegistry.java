/*
 * Holds one process-wide billing listener in a static field and forwards billing events to it.
 * Each dispatch method does nothing while no listener is set. Purchase verification is handed to a
 * new thread for each call, so the caller returns before that work finishes.
 */
package kik.messenger.guide.billing;

import android.app.PendingIntent;
import android.content.Intent;

public class BillingRegistry {
    /**
     * Shared by all dispatch methods; setListener replaces any earlier listener, and setting null
     * silences every dispatch.
     */
    static BillingListener listener;

    public synchronized static void setListener(final BillingListener listener) {
        BillingRegistry.listener = listener;
    }

    /**
     * Each call starts its own thread and passes the session, offer id, item id and signed data to
     * the runnable as given.
     */
    public static void verifyPurchaseAsync(final BillingSession session, final String offerId, final long itemId, final String signedData) {
        final BillingCallbackRunnable runnable = new BillingCallbackRunnable(session, offerId, itemId, signedData);
        final Thread thread = new Thread(runnable);
        thread.start();
    }

    public static void dispatchResponseCode(final BillingResponseCode responseCode) {
        if (BillingRegistry.listener != null) {
            BillingRegistry.listener.onRequestPurchaseResponse(responseCode);
        }
    }

    public static void dispatchRestoreResponse(final BillingResponseCode responseCode) {
        if (BillingRegistry.listener != null) {
            BillingRegistry.listener.onRestoreTransactionsResponse(responseCode);
        }
    }

    public static void dispatchIntent(final PendingIntent pendingIntent, final Intent intent) {
        if (BillingRegistry.listener != null) {
            BillingRegistry.listener.onIntent(pendingIntent, intent);
        }
    }

    public static void dispatchBillingSupported(final boolean supported) {
        if (BillingRegistry.listener != null) {
            BillingRegistry.listener.onBillingSupported(supported);
        }
    }
}
