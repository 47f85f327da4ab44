package kik.messenger.guide.activity;

import android.content.DialogInterface;

final class NearMeCancelListener implements android.content.DialogInterface.OnClickListener {

    NearMeCancelListener(wiki_NearMe wiki_NearMe) {
        nearMe = wiki_NearMe;
    }

    /**
     * Only cancels the dialog; nearMe is not used here.
     */
    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
    }

    final wiki_NearMe nearMe;
}
