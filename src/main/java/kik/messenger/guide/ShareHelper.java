/*
 * Builds an ACTION_SEND intent of type text/plain with the title as subject, the link as text and
 * the image url parsed into a Uri as the stream, then opens a chooser titled with the item's
 * title.
 */
package kik.messenger.guide;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares an item (its title, link and image url) through a chooser of ACTION_SEND targets.
 */
public final class ShareHelper {
	public final void share(Activity activity, String title, String imageUrl, String link) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, link);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUrl));
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
