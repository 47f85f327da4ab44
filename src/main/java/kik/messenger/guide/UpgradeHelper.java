/*
 * Asks the user to rate the app until they agree: showRatingIfDue returns early once the "rated"
 * flag is set in the "wiki" preferences, otherwise counts the prompt in
 * wikiApplication.promptCount and shows a yes/no dialog. Yes is handled by onClick, which saves
 * the flag and opens the app's market page.
 */
package kik.messenger.guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The rating prompt (wikiApplication.upgradeHelper): once per run until the user agrees to rate,
 * a dialog whose yes opens the app's market page.
 */
public final class UpgradeHelper implements DialogInterface.OnClickListener {
	public final void showRatingIfDue(Activity activity) {
		if (activity.getSharedPreferences("wiki", 0).getBoolean("rated", false)) {
			return;
		}
		wikiApplication.promptCount++;
		new AlertDialog.Builder(activity).setTitle(DimenIds.appName)
				.setMessage("Enjoying this app? Please rate it in the Market.")
				.setPositiveButton(StringIds.yes, this).setNegativeButton(StringIds.no, null).show();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only the yes button has this listener, so which is not checked; commit writes the flag
		// before the market page opens.
		wikiApplication.appContext.getSharedPreferences("wiki", 0).edit().putBoolean("rated", true).commit();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + wikiApplication.appContext.getPackageName()));
		// Needed because the activity is started from the application context, not from an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		wikiApplication.appContext.startActivity(intent);
	}
}
