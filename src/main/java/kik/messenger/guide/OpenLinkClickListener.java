package kik.messenger.guide;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenLinkClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, final int which) {
		String notificationPackageName = wikiApplication.notificationAction;
		String notificationUrl = wikiApplication.notificationUrl;
		// Launching needs a non-empty action and a non-null URL. Otherwise the click only closes
		// the screen.
		if (notificationPackageName != null && !notificationPackageName.equals("") && notificationUrl != null) {
			Uri uri = Uri.parse(notificationUrl);
			Intent app = new Intent(notificationPackageName, uri);
			app.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			wikiApplication.appContext.startActivity(app);
		}
		// Runs whether or not a launch happened.
		wikiApplication.currentActivity.finish();
		wikiApplication.onDialogClosed();
	}
}
