/*
 * Handles acceptance of an unlock offer: it records the event, stores an unlock key, reloads
 * content and refreshes the UI, then opens the offer URL in a separate viewer. An offer without
 * its own key stores "*" and sets offerUnlocked, which makes hasUnlockOffers return false from
 * then on. The cache is nulled before loading so the reload reflects the unlock, and this is done
 * before the URL is opened. The intent flags start the viewer in a new task that is left out of
 * recents and history; the result request code is 0.
 */
package kik.messenger.guide.billing;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import kik.messenger.guide.wikiApplication;
import kik.messenger.guide.offers.Offer;

final class UnlockOfferClickListener implements DialogInterface.OnClickListener {
	final BillingManager manager;
	private final Offer offer;
	private final Activity activity;

	UnlockOfferClickListener(BillingManager manager, Offer offerToShow, Activity activity) {
		this.manager = manager;
		offer = offerToShow;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		wikiApplication.tracker.trackEvent("App",
				"Unlocking Offer Dialog Yes", offer.name,
				offer.id);
		if (offer.unlockKey != null && offer.unlockKey.length() != 0) {
			((wikiApplication) activity.getApplication()).setUnlockKey(offer.unlockKey);
		} else {
			((wikiApplication) activity.getApplication()).setUnlockKey("*");
			wikiApplication.offerUnlocked = true;
		}
		wikiApplication.contentCache = null;        // force reload
		wikiApplication.loadContent(activity, false);
		wikiApplication.refreshUi(activity);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(offer.url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		activity.startActivityForResult(intent, 0);
		return;
	}
}
