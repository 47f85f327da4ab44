/*
 * Button handler that opens wikiApplication's notification URL with its stored action when both
 * are set, then finishes the current activity and reports the dialog closed.
 */
package kik.messenger.guide;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenLinkClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, final int which) {
		String action = wikiApplication.notificationAction;
		String notificationUrl = wikiApplication.notificationUrl;
		if (action != null && !action.equals("") && notificationUrl != null) {
			Uri uri = Uri.parse(notificationUrl);
			Intent intent = new Intent(action, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			wikiApplication.appContext.startActivity(intent);
		}
		// Runs whether or not a link was opened, including when the action is empty.
		wikiApplication.currentActivity.finish();
		wikiApplication.onDialogClosed();
	}
}
