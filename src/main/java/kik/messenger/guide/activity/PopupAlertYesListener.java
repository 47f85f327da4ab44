/*
 * Handles the positive button of a popup alert. It records a tracker event with the alert's text
 * and id, then opens the alert's URL through an ACTION_VIEW intent.
 */
package kik.messenger.guide.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import kik.messenger.guide.wikiApplication;

final class PopupAlertYesListener implements DialogInterface.OnClickListener {

    PopupAlertYesListener(wiki_PopupAlert alert) {
        this.alert = alert;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        wikiApplication.tracker.trackEvent("App", "NotificationTrayAlertService PopupAlert Yes", alert.dialogText, alert.alertId);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(alert.url));
        // Opens the link in its own task, outside recents and history.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // Combined with NEW_TASK, this starts a separate task on each click instead of reusing an
        // existing one.
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // Unlike the negative button, this path neither cancels the dialog nor finishes the alert
        // activity.
        alert.startActivityForResult(intent, 0);
    }

    final wiki_PopupAlert alert;
}
