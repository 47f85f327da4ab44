/*
 * Dialog button listener that deletes all stored history and then calls onResume on the history
 * screen, so that screen's resume path runs again after the delete.
 */
package kik.messenger.guide.activity;

import android.content.DialogInterface;

import kik.messenger.guide.historydb.History;

final class HistoryClearListener implements DialogInterface.OnClickListener
{
	final wiki_History history;

	HistoryClearListener(wiki_History history)
	{
		super();
		this.history = history;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		History.deleteAllHistory();
		this.history.onResume();
	}
}
