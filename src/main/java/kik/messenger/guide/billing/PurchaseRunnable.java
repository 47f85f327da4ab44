/*
 * Holds a purchase result so a later run can hand it to a BillingListener; run passes only the
 * stored BillingSession to onPurchaseStateChange.
 */
package kik.messenger.guide.billing;

/**
 * A runnable which passes a billing session to its target
 */

final class PurchaseRunnable implements Runnable {
    final BillingListener target;
    private final String productId;
    private final int attempts;
    private final long requestId;
    private final String signedData;
    private final BillingSession purchase;

    PurchaseRunnable(
            final BillingListener target,
            final BillingSession purchase,
            final String productId,
            final long requestId,
            final String signedData) {
        this.target = target;
        this.purchase = purchase;
        this.productId = productId;
        // attempts is always 1; it and the product ID, request ID and signed data are stored but
        // never reach the target.
        this.attempts = 1;
        this.requestId = requestId;
        this.signedData = signedData;
    }

    @Override
    public final void run() {
        BillingListener target = this.target;
        BillingSession purchase = this.purchase;
        String productId = this.productId;
        int attempts = this.attempts;
        long requestId = this.requestId;
        String signedData = this.signedData;
        target.onPurchaseStateChange(purchase);
    }
}
