package kik.messenger.guide.activity;

import android.content.DialogInterface;

/**
 * Cancels the dialog on click. The chat reference is kept but never read.
 */
final class ChatCancelListener implements DialogInterface.OnClickListener
{
    final wiki_Chat chat;

    ChatCancelListener(wiki_Chat chat)
    {
        super();
        this.chat = chat;
    }


    @Override public final void onClick(DialogInterface dialog, int whichButton)
    {
        dialog.cancel();
    }
}
