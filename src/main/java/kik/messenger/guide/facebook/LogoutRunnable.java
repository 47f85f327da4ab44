package kik.messenger.guide.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import kik.messenger.guide.DimenIds;
import kik.messenger.guide.wikiApplication;

final class LogoutRunnable implements Runnable {
	final LogoutRequestListener listener;

	LogoutRunnable(final LogoutRequestListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		final Activity activity = listener.owner.activityRef.get();
		// Runs on the thread executing this runnable, so it must be one that may show a Toast.
		Toast.makeText(activity, activity.getString(DimenIds.loggedOut), Toast.LENGTH_SHORT).show();

		final SharedPreferences.Editor editor = activity.getSharedPreferences(
				"facebook-session", Context.MODE_PRIVATE)
				.edit();
		// Clears every key in "facebook-session", including the access_token and expires_in values
		// that LoginListener writes on login completion.
		editor.clear();
		// commit writes synchronously, so the session is already cleared by the time the tracking
		// event is sent.
		editor.commit();

		wikiApplication.tracker.trackEvent("FB_Main",
				"LogoutRequestListener.onComplete" , listener.owner.userId, 0);
	}
}
