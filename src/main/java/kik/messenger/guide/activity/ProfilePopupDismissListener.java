package kik.messenger.guide.activity;

import android.content.DialogInterface;

final class ProfilePopupDismissListener implements android.content.DialogInterface.OnClickListener {

    ProfilePopupDismissListener(wiki_Chat_ProfilePopup wiki_Chat_profilepopup) {
        popup = wiki_Chat_profilepopup;
    }

    /**
     * Cancels the dialog before closing the popup that owns it.
     */
    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
        wiki_Chat_ProfilePopup.finishWithResult(popup);
    }

    final wiki_Chat_ProfilePopup popup;
}
