package kik.messenger.guide.activity;

import android.content.DialogInterface;

final class ChatEnableListener implements DialogInterface.OnClickListener
{
    final wiki_Chat chat;

    ChatEnableListener(wiki_Chat chat)
    {
        super();
        this.chat = chat;
    }

    @Override public final void onClick(DialogInterface dialog, int whichButton)
    {
        // Same as the disable listener, except that it passes true to openPreferences.
        this.chat.openPreferences(true);
        dialog.cancel();
    }
}
