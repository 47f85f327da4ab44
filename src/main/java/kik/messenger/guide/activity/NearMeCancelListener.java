/*
 * Dialog button handler for the near-me screen that cancels the dialog and does nothing else.
 */
package kik.messenger.guide.activity;

import android.content.DialogInterface;

final class NearMeCancelListener implements DialogInterface.OnClickListener {

    NearMeCancelListener(wiki_NearMe nearMe) {
        this.nearMe = nearMe;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    final wiki_NearMe nearMe;
}
