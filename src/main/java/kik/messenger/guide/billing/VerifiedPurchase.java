/*
 * Holds one order's state, product and purchase time, plus notificationId and developerPayload,
 * which are null when the order lacks them. All fields are final.
 */
package kik.messenger.guide.billing;

/**
 * One order of Market's signed purchase data, after PurchaseVerifier accepted it.
 */
final class VerifiedPurchase {
	final BillingSession session;
	final String notificationId;
	final String productId;
	final long purchaseTime;
	final String developerPayload;

	VerifiedPurchase(BillingSession session, String notificationId, String productId, long purchaseTime, String developerPayload) {
		this.session = session;
		this.notificationId = notificationId;
		this.productId = productId;
		this.purchaseTime = purchaseTime;
		this.developerPayload = developerPayload;
	}
}
