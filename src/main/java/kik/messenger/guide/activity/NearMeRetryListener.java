/*
 * Dialog button handler that asks the near-me screen to launch its entry activity. It does not
 * cancel the dialog itself.
 */
package kik.messenger.guide.activity;

import android.content.DialogInterface;

final class NearMeRetryListener implements DialogInterface.OnClickListener {

    NearMeRetryListener(wiki_NearMe nearMe) {
        this.nearMe = nearMe;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        nearMe.launchEntryActivity();
    }

    final wiki_NearMe nearMe;
}
