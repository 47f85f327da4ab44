/*
 * Handles the negative button of a popup alert. It records a tracker event labelled with the
 * alert's text and id, cancels the dialog, then finishes the alert activity.
 */
package kik.messenger.guide.activity;

import android.content.DialogInterface;

import kik.messenger.guide.wikiApplication;

final class PopupAlertNoListener implements DialogInterface.OnClickListener {

    PopupAlertNoListener(wiki_PopupAlert alert) {
        this.alert = alert;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        wikiApplication.tracker.trackEvent("App", "NotificationTrayAlertService PopupAlert No", alert.dialogText, alert.alertId);
        dialog.cancel();
        alert.finish();
    }

    final wiki_PopupAlert alert;
}
