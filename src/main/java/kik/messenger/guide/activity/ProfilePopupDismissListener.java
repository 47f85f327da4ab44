/*
 * Dialog button handler that cancels the dialog and then finishes the profile popup through its
 * static finishWithResult helper. The ignore list is left unchanged.
 */
package kik.messenger.guide.activity;

import android.content.DialogInterface;

final class ProfilePopupDismissListener implements DialogInterface.OnClickListener {

    ProfilePopupDismissListener(wiki_Chat_ProfilePopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        wiki_Chat_ProfilePopup.finishWithResult(popup);
    }

    final wiki_Chat_ProfilePopup popup;
}
