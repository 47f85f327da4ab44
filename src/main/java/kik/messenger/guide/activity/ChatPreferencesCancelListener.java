package kik.messenger.guide.activity;

import android.content.DialogInterface;

final class ChatPreferencesCancelListener implements android.content.DialogInterface.OnClickListener {

    ChatPreferencesCancelListener(wiki_Chat_Preferences wiki_Chat_preferences) {
        preferences = wiki_Chat_preferences;
    }

    /**
     * Only cancels the dialog; the held preferences screen is not used here.
     */
    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
    }

    final wiki_Chat_Preferences preferences;
}
