/*
 * Base for a screen's billing callbacks. Subclasses implement the four abstract events, onIntent
 * launches the buy page through the activity, and onPurchaseStateChange forwards a purchase to the
 * handler as a PurchaseRunnable.
 */
package kik.messenger.guide.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.util.Log;

/**
 * Receives the billing events BillingRegistry dispatches; purchase state changes arrive on the
 * handler's thread.
 */
public abstract class BillingListener {
	private final Activity activity;
	private final Handler handler;

	public BillingListener(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(BillingSession session);

	public abstract void onRequestPurchaseResponse(BillingResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingResponseCode responseCode);

	/** Opens Market's buy page. */
	void onIntent(PendingIntent pendingIntent, Intent intent) {
		try {
			// Started with no flag changes. A failure to start is only logged, so no purchase flow
			// begins and no callback reports it.
			activity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			Log.e("BillingListener", "error starting buy page", e);
		}
	}

	final void onPurchaseStateChange(BillingSession session, String productId, long purchaseTime, String developerPayload) {
		// Posting moves the call from the caller's thread onto the handler's thread, where
		// PurchaseRunnable calls the abstract onPurchaseStateChange.
		handler.post(new PurchaseRunnable(this, session, productId, purchaseTime, developerPayload));
	}
}
