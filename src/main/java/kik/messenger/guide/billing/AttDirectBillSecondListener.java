package kik.messenger.guide.billing;

import android.app.Activity;
import android.content.DialogInterface;

import kik.messenger.guide.async.HttpResponse;
import kik.messenger.guide.wikiApplication;

/**
 * Sends an ATTDirectBill request to the server when the dialog button is clicked
 */

final class AttDirectBillSecondListener implements DialogInterface.OnClickListener
{
    private final Activity activity;
    final BillingManager owner;

    /**
     * Constructs a callback from {@code owner} with parent {@code activity}
     */
    AttDirectBillSecondListener(final BillingManager owner,
                                final Activity activity)
    {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog,
                              final int which)
    {
        final long delay0 = 0L;
        // Sends STATUS_OK with delay 0. The first listener differs only in STATUS_FAILED and delay
        // 1. The new request replaces owner.offerRequest.
        owner.offerRequest = HttpResponse.request(owner, activity, wikiApplication.serverUrl, "Command=ATTDirectBill&a="+ BillingManager.STATUS_OK +"&buyType=MRC&price=" + wikiApplication.priceCents, true, false, 45000, delay0);
    }
}
