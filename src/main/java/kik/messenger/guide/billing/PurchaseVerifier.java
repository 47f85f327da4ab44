/*
 * generateNonce records each nonce it hands out. verifyPurchase parses the reply's JSON, consumes
 * its nonce and turns each order into a VerifiedPurchase.
 */
package kik.messenger.guide.billing;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Checks Market's signed purchase data. The app holds no public key, so the check is that the data
 * carries a nonce the app sent and has not yet seen answered.
 */
final class PurchaseVerifier {
	private static final SecureRandom random = new SecureRandom();
	/**
	 * Nonces sent and not yet answered. Each is removed on its first match, so a replayed reply is
	 * refused.
	 */
	private static final HashSet<Long> knownNonces = new HashSet<Long>();

	static long generateNonce() {
		long nonce = random.nextLong();
		knownNonces.add(nonce);
		return nonce;
	}

	/** Returns the orders, or null when the data is missing, unreadable or its nonce unknown. */
	static ArrayList<VerifiedPurchase> verifyPurchase(String signedData, String signature) {
		if (signedData == null) {
			return null;
		}
		ArrayList<VerifiedPurchase> purchases = new ArrayList<VerifiedPurchase>();
		try {
			JSONObject data = new JSONObject(signedData);
			// A missing nonce reads as 0, which passes only if 0 was once issued and not yet used.
			if (!knownNonces.remove(data.optLong("nonce"))) {
				return null;
			}
			JSONArray orders = data.optJSONArray("orders");
			// A reply without an orders array yields an empty list, not null.
			for (int i = 0; orders != null && i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				// notificationId and developerPayload are optional and become null. A missing
				// purchaseState, productId or purchaseTime throws, which rejects the whole reply.
				purchases.add(new VerifiedPurchase(BillingSession.fromIndex(order.getInt("purchaseState")),
						order.has("notificationId") ? order.getString("notificationId") : null,
						order.getString("productId"), order.getLong("purchaseTime"),
						order.has("developerPayload") ? order.getString("developerPayload") : null));
			}
		} catch (JSONException e) {
			return null;
		}
		return purchases;
	}
}
