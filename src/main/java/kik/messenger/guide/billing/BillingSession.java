/*
 * Purchase states in a fixed order, with fromIndex mapping integer codes onto them by position.
 */
package kik.messenger.guide.billing;

public enum BillingSession {
    PURCHASED, CANCELED, REFUNDED;

    public static BillingSession fromIndex(final int n) {
        final BillingSession[] values = values();
        // Any out-of-range index, such as -1 or 3, falls back to CANCELED instead of throwing.
        return (n < 0 || n >= values.length) ? CANCELED : values[n];
    }
}
