/*
 * Relays one purchase-state change to whatever listener BillingRegistry holds when the runnable
 * executes, so the callback can be posted to a handler and delivered later. Holding the
 * BillingRegistry class lock across the null check and the call keeps them consistent with other
 * code locking that class; with no listener the change is dropped.
 */
package kik.messenger.guide.billing;

final class BillingCallbackRunnable implements Runnable {
	private final BillingSession target;
	private final String productId;
    private final long requestId;
    private final String resultCode;

    BillingCallbackRunnable(BillingSession target, String productId, long requestId, String resultCode) {
        this.target = target;
        this.productId = productId;
        this.requestId = requestId;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        synchronized (BillingRegistry.class) {
            if (BillingRegistry.listener != null)
                BillingRegistry.listener.onPurchaseStateChange(target, productId, requestId, resultCode);
        }
    }
}
