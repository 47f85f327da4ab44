/*
 * Starts buying itemId: sends REQUEST_PURCHASE, hands the buy-page PendingIntent to
 * BillingRegistry for a listener to launch, and passes the later response code to BillingRegistry.
 */
package kik.messenger.guide.billing;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

final class RequestPurchase extends BillingRequest {
	private final String itemId;

	RequestPurchase(BillingService billingService, String itemId) {
		// Start id -1: made by the app, not by a service start.
		super(billingService, -1);
		this.itemId = itemId;
	}

	@Override
	protected final long run() throws RemoteException {
		Bundle request = makeRequestBundle("REQUEST_PURCHASE");
		request.putString("ITEM_ID", itemId);
		Bundle response = BillingService.billingService.sendBillingRequest(request);
		// Market's buy page, when it sends one
		PendingIntent pendingIntent = response.getParcelable("PURCHASE_INTENT");
		if (pendingIntent != null) {
			// The empty Intent adds no fill-in extras when the buy page is started.
			BillingRegistry.dispatchIntent(pendingIntent, new Intent());
		}
		return response.getLong("REQUEST_ID", BillingConstants.INVALID_ID);
	}

	@Override
	final void responseCodeReceived(BillingResponseCode responseCode) {
		BillingRegistry.dispatchResponseCode(responseCode);
	}
}
