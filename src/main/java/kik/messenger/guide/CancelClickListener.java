/*
 * Dialog button handler that cancels its own dialog, whichever button was clicked.
 */
package kik.messenger.guide;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, final int which) {
		dialog.cancel();
	}
}
