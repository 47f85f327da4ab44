/*
 * Asks the bound billing service whether in-app billing is supported and broadcasts the answer
 * through BillingRegistry. Support is true only when the response code equals the ordinal of
 * RESULT_OK, and run returns INVALID_ID because this request has no purchase to track.
 */
package kik.messenger.guide.billing;

import android.os.Bundle;
import android.os.RemoteException;

final class CheckBillingSupportedRequest extends BillingRequest {
	final BillingService billingService;
	public CheckBillingSupportedRequest(BillingService billingService) {
		super(billingService, -1);
		this.billingService=billingService;
	}

	@Override
	protected final long run() throws RemoteException {
		Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED");
		Bundle response = BillingService.billingService.sendBillingRequest(request);
		BillingRegistry.dispatchBillingSupported(response.getInt("RESPONSE_CODE") == BillingResponseCode.RESULT_OK.ordinal());
		return BillingConstants.INVALID_ID;
	}
}
