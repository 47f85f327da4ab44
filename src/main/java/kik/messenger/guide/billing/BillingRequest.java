/*
 * Each subclass builds its Bundle with makeRequestBundle and sends it in run. runIfConnected files
 * the returned id with this request in BillingService.callbacks, which is how a later response
 * code can be routed to responseCodeReceived.
 */
package kik.messenger.guide.billing;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

/**
 * A request to the Market billing service. It runs at once while the service is bound, else it
 * waits in BillingService.pendingRequests until the binding connects.
 */
abstract class BillingRequest {
	private final BillingService service;
	/**
	 * The service start that caused this request; purchase and restore requests made by the app
	 * pass -1.
	 */
	private final int startId;

	BillingRequest(BillingService service, int startId) {
		this.service = service;
		this.startId = startId;
	}

	final int getStartId() {
		return startId;
	}

	final boolean runRequest() {
		if (runIfConnected()) {
			return true;
		}
		// Binding starts and the request waits to be run; false only when the bind itself is
		// refused.
		if (service.bindToMarketService()) {
			BillingService.pendingRequests.add(this);
			return true;
		}
		return false;
	}

	final boolean runIfConnected() {
		if (BillingService.billingService == null) {
			return false;
		}
		try {
			long requestId = run();
			// Only ids of 0 or more are filed, so a request without a usable id never gets a
			// response code back.
			if (requestId >= 0) {
				BillingService.callbacks.put(requestId, this);
			}
			return true;
		} catch (RemoteException e) {
			Log.w("BillingService", "remote billing service crashed");
			// Clearing the binding makes the caller, runRequest, rebind and queue the request.
			BillingService.billingService = null;
			return false;
		}
	}

	/** Sends the request and returns its request id, or BillingConstants.INVALID_ID when none comes back. */
	protected abstract long run() throws RemoteException;

	/**
	 * Ignored by default; the purchase and restore requests forward it to BillingRegistry.
	 */
	void responseCodeReceived(BillingResponseCode responseCode) {
	}

	protected final Bundle makeRequestBundle(String method) {
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", method);
		request.putInt("API_VERSION", 1);
		request.putString("PACKAGE_NAME", service.getPackageName());
		return request;
	}
}
