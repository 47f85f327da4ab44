/*
 * Dialog button handler tied to a chat preferences screen. A click dismisses the dialog through
 * cancel, which also runs any cancel listener attached to it.
 */
package kik.messenger.guide.activity;

import android.content.DialogInterface;

final class ChatPreferencesCancelListener implements DialogInterface.OnClickListener {

    ChatPreferencesCancelListener(wiki_Chat_Preferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Only cancels the dialog.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    final wiki_Chat_Preferences preferences;
}
