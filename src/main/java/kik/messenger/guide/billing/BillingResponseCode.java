/*
 * Lists billing result codes in a fixed order so integer codes from the billing service map to
 * them by position.
 */
package kik.messenger.guide.billing;

public enum BillingResponseCode
{   // fromCode maps integer codes to these by their order
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_DEVELOPER_ERROR,
    RESULT_ERROR;
    
    public static BillingResponseCode fromCode(int code) {
        BillingResponseCode[] responses = BillingResponseCode.values();
        // Codes outside 0 to 6, such as -1 or 7, become RESULT_ERROR.
        if (code < 0 || code >= responses.length) {
            return RESULT_ERROR;
        }
        return responses[code];
    }

}
