/*
 * Asks the billing service to resend all past purchases, with a nonce recorded for
 * PurchaseVerifier. Its response code goes to BillingRegistry's restore handler.
 */
package kik.messenger.guide.billing;

import android.os.Bundle;
import android.os.RemoteException;

final class RestoreTransactions extends BillingRequest {
	RestoreTransactions(BillingService billingService) {
		super(billingService, -1);
	}

	@Override
	protected final long run() throws RemoteException {
		Bundle request = makeRequestBundle("RESTORE_TRANSACTIONS");
		request.putLong("NONCE", PurchaseVerifier.generateNonce());
		return BillingService.billingService.sendBillingRequest(request).getLong("REQUEST_ID", BillingConstants.INVALID_ID);
	}

	@Override
	final void responseCodeReceived(BillingResponseCode responseCode) {
		BillingRegistry.dispatchRestoreResponse(responseCode);
	}
}
