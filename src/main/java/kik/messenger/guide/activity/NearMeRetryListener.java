package kik.messenger.guide.activity;

import android.content.DialogInterface;

final class NearMeRetryListener implements android.content.DialogInterface.OnClickListener {

    NearMeRetryListener(wiki_NearMe wiki_NearMe) {
        nearMe = wiki_NearMe;
    }

    /**
     * Relaunches the entry activity without cancelling the dialog.
     */
    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        nearMe.launchEntryActivity();
    }

    final wiki_NearMe nearMe;
}
