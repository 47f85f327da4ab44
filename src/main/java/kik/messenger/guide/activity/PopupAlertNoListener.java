package kik.messenger.guide.activity;

import android.content.DialogInterface;

import kik.messenger.guide.wikiApplication;

final class PopupAlertNoListener implements android.content.DialogInterface.OnClickListener {

    PopupAlertNoListener(wiki_PopupAlert wiki_PopupAlert) {
        alert = wiki_PopupAlert;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // Logs the refusal with the alert text and id, then cancels the dialog and finishes the
        // alert activity.
        wikiApplication.tracker.trackEvent("App", "NotificationTrayAlertService PopupAlert No", alert.dialogText, alert.alertId);
        dialoginterface.cancel();
        alert.finish();
    }

    final wiki_PopupAlert alert;
}
