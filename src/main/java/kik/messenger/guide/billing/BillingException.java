/*
 * Checked exception for billing failures, with or without a message.
 */
package kik.messenger.guide.billing;

public final class BillingException extends Exception {

    public BillingException() {

    }

    public BillingException(final String message) {
        super(message);
    }
}
