/*
 * Asks for the purchases behind the listed notification ids. The fresh nonce is recorded by
 * PurchaseVerifier, so a signed reply that echoes it is accepted once.
 */
package kik.messenger.guide.billing;

import android.os.Bundle;
import android.os.RemoteException;

final class GetPurchaseInformation extends BillingRequest {
	private final String[] notifyIds;

	GetPurchaseInformation(BillingService billingService, int startId, String[] notifyIds) {
		super(billingService, startId);
		this.notifyIds = notifyIds;
	}

	@Override
	protected final long run() throws RemoteException {
		Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
		request.putLong("NONCE", PurchaseVerifier.generateNonce());
		request.putStringArray("NOTIFY_IDS", notifyIds);
		return BillingService.billingService.sendBillingRequest(request).getLong("REQUEST_ID", BillingConstants.INVALID_ID);
	}
}
