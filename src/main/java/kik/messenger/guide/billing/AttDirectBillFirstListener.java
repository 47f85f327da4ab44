package kik.messenger.guide.billing;

import android.app.Activity;
import android.content.DialogInterface;

import kik.messenger.guide.async.HttpResponse;
import kik.messenger.guide.wikiApplication;

/**
 * Sends an ATTDirectBill request to the server when the dialog button is clicked
 */

final class AttDirectBillFirstListener implements DialogInterface.OnClickListener
{
    private final Activity activity;
    final BillingManager owner;

    /**
     * Constructs a callback from {@code owner} with parent {@code activity}
     */
    AttDirectBillFirstListener(final BillingManager owner,
                               final Activity activity)
    {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog,
                              final int which)
    {
        final long delay1 = 1L;
        // Sends STATUS_FAILED with delay 1. The second listener differs only in STATUS_OK and
        // delay 0. The new request replaces any earlier one held in owner.offerRequest.
        owner.offerRequest = HttpResponse.request(owner, activity, wikiApplication.serverUrl, "Command=ATTDirectBill&a="+ BillingManager.STATUS_FAILED +"&buyType=MRC&price=" + wikiApplication.priceCents, true, false, 45000, delay1);
    }
}
