package kik.messenger.guide.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import kik.messenger.guide.wikiApplication;

final class PopupAlertYesListener implements android.content.DialogInterface.OnClickListener {

    PopupAlertYesListener(wiki_PopupAlert wiki_PopupAlert) {
        alert = wiki_PopupAlert;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        wikiApplication.tracker.trackEvent("App", "NotificationTrayAlertService PopupAlert Yes", alert.dialogText, alert.alertId);
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(alert.url));
        // Raw Intent flags NEW_TASK, EXCLUDE_FROM_RECENTS, NO_HISTORY and MULTIPLE_TASK open the
        // link in its own task, outside recents and history.
        intent.addFlags(0x10000000);
        intent.addFlags(0x800000);
        intent.addFlags(0x40000000);
        intent.addFlags(0x8000000);
        alert.startActivityForResult(intent, 0);
    }

    final wiki_PopupAlert alert;
}
