/*
 * Handler for a chat dialog's enable choice: it sends the click to the owning chat's preference
 * screen in its true mode and closes the dialog afterwards.
 */
package kik.messenger.guide.activity;

import android.content.DialogInterface;

final class ChatEnableListener implements DialogInterface.OnClickListener
{
    final wiki_Chat chat;

    ChatEnableListener(wiki_Chat chat)
    {
        this.chat = chat;
    }

    @Override public final void onClick(DialogInterface dialog, int whichButton)
    {
        // Opens the chat preferences with true.
        this.chat.openPreferences(true);
        dialog.cancel();
    }
}
