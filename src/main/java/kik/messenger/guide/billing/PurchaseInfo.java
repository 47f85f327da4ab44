/*
 * Mutable holder for one purchase's state, product and order ids, developer payload, time and
 * signature. The fields are public, so any code can reassign them after construction.
 */
package kik.messenger.guide.billing;

/**
 * Represents an in-app billing purchase.
 */
public final class PurchaseInfo {
    public BillingSession	state;
    public String				productId;
    public String				orderId;
    public String				developerPayload;
    public long					purchaseTime;
    public String				signature;

    /**
     * Copies each argument straight into its field, with no null or range checks.
     */
    public PurchaseInfo(final BillingSession state, final String productId, final String orderId, final String developerPayload, final long purchaseTime, final String signature) {
        this.state = state;
        this.productId = productId;
        this.orderId = orderId;
        this.developerPayload = developerPayload;
        this.purchaseTime = purchaseTime;
        this.signature = signature;
    }
}
