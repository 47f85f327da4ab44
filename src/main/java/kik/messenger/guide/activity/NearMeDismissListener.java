/*
 * When the dialog this is attached to is dismissed, makes nearMe the cancel listener of
 * LocationFinder's shared progress dialog, so nearMe hears when that dialog is cancelled.
 */
package kik.messenger.guide.activity;

import android.content.DialogInterface;

import kik.messenger.guide.location.LocationFinder;

final class NearMeDismissListener implements DialogInterface.OnDismissListener {

    NearMeDismissListener(wiki_NearMe nearMe) {
        this.nearMe = nearMe;
    }

    /**
     * The locating dialog is cancelled when locating ends, with or without a fix; nearMe then
     * hears of it.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        // With no progress dialog, nothing is hooked.
        if (LocationFinder.progressDialog != null) {
            LocationFinder.progressDialog.setOnCancelListener(nearMe);
        }
    }

    final wiki_NearMe nearMe;
}
