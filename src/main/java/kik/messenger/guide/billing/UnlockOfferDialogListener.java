/*
 * Click handler for an offer-unlock dialog. Whichever button is pressed, it records an "Unlocking
 * Offer Dialog No" event and cancels the dialog.
 */
package kik.messenger.guide.billing;

import android.content.DialogInterface;

import kik.messenger.guide.offers.Offer;
import kik.messenger.guide.wikiApplication;

final class UnlockOfferDialogListener implements DialogInterface.OnClickListener {

    final BillingManager outer;
    private final Offer offer;

    UnlockOfferDialogListener(final BillingManager bmGuide, final Offer offer) {
        this.outer = bmGuide;
        this.offer = offer;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The offer must be non-null; its name labels the event and its id is the event value.
        wikiApplication.tracker.trackEvent("App", "Unlocking Offer Dialog No", offer.name, offer.id);
        dialog.cancel();
    }
}
