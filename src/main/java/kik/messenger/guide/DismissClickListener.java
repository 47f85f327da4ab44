/*
 * Dialog button handler that leaves the dialog untouched and only calls
 * wikiApplication.onDialogClosed.
 */
package kik.messenger.guide;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, final int which) {
		wikiApplication.onDialogClosed();
	}
}
