/*
 * Dialog button listener that behaves like ChatCancelListener: the click closes the dialog and the
 * chat field goes unread.
 */
package kik.messenger.guide.activity;

import android.content.DialogInterface;

final class ChatDialogCancelListener implements DialogInterface.OnClickListener
{
	final wiki_Chat chat;

	ChatDialogCancelListener(wiki_Chat chat)
	{
		this.chat = chat;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		// Only cancels the dialog.
		dialog.cancel();
	}
}
