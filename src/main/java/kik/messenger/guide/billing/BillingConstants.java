/*
 * Holds shared billing constants, currently only the invalid-ID marker.
 */
package kik.messenger.guide.billing;

public final class BillingConstants {
    /** Used to indicate an invalid ID */
	public static long INVALID_ID = -1;
}
