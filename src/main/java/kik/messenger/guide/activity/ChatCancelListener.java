/*
 * Dialog button listener whose click only cancels the dialog; the chat reference is stored but not
 * read here.
 */
package kik.messenger.guide.activity;

import android.content.DialogInterface;

/**
 * Cancels the dialog on click.
 */
final class ChatCancelListener implements DialogInterface.OnClickListener
{
    final wiki_Chat chat;

    ChatCancelListener(wiki_Chat chat)
    {
        this.chat = chat;
    }


    @Override public final void onClick(DialogInterface dialog, int whichButton)
    {
        dialog.cancel();
    }
}
