/*
 * Handler for a chat dialog's disable choice: it sends the click to the owning chat's preference
 * screen in its false mode and closes the dialog afterwards.
 */
package kik.messenger.guide.activity;

import android.content.DialogInterface;

final class ChatDisableListener implements DialogInterface.OnClickListener
{
    final wiki_Chat chat;

    ChatDisableListener(wiki_Chat chat)
    {
        this.chat = chat;
    }

    @Override public final void onClick(DialogInterface dialog, int whichButton)
    {
        // Opens the chat preferences with false.
        this.chat.openPreferences(false);
        dialog.cancel();
    }
}
