package kik.messenger.guide.billing;

import android.content.DialogInterface;

import kik.messenger.guide.offer.UnlockOffer;
import kik.messenger.guide.wikiApplication;

/**
 * Handles the decline button of the unlock-offer dialog. It logs the refusal with the offer's
 * product and screen, then cancels the dialog.
 */
final class UnlockOfferDialogListener implements DialogInterface.OnClickListener {

    final BillingManager outer;
    private final UnlockOffer offer;

    UnlockOfferDialogListener(final BillingManager bmGuide, final UnlockOffer offer) {
        this.outer = bmGuide;
        this.offer = offer;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        wikiApplication.tracker.trackEvent("App", "Unlocking Offer Dialog No", offer.productId, offer.screen);
        dialog.cancel();
    }
}
