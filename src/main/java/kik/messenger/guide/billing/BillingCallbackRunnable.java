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
            if (BillingRegistry.observer != null)
                BillingRegistry.observer.onRequestCompleted(target, productId, requestId, resultCode);
        }
    }
}
