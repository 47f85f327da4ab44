package kik.messenger.guide;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares an item through a chooser of ACTION_SEND targets.
 */
public final class ShareHelper {
	public final void share(Activity activity, String title, String text, String link) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + link);
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
