/*
 * Wraps fmhyzklh in a login-then-run flow. runWhenLoggedIn runs the task at once when getSession
 * finds a valid session. Otherwise it stores the task and starts the login on the UI thread behind
 * a progress dialog. After login, requestUserInfo asks for "me", and UserInfoRunnable dismisses
 * the dialog and runs the stored task. handleResult passes the activity result on to
 * fmhyzklh.authorizeCallback.
 */
package kik.messenger.guide.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.aqmffwoy.yjcucaoh.fmhyzklh;

import java.lang.ref.WeakReference;

import kik.messenger.guide.DimenIds;
import kik.messenger.guide.wikiApplication;

/**
 * The shared sign-in helper (wikiApplication.navigator): signs the user in before a task runs and
 * keeps the user's details. Request code 5 is the login's.
 */
public final class ActivityNavigator {
	final fmhyzklh facebook = new fmhyzklh();
	final Handler handler = new Handler();
	/**
	 * Weak, so a closed screen can be collected; logout passes whatever it still holds, which may
	 * be null.
	 */
	WeakReference<Activity> activityRef;
	String userId;
	String username;
	String fullName;
	// a user with no picture keeps ""
	String pictureUrl = "";
	/**
	 * Holds one waiting task; a second call before the login completes replaces the first.
	 */
	Runnable pendingTask;
	private ProgressDialog progress;

	public ActivityNavigator(Activity activity) {
		attach(activity);
	}

	public void attach(Activity activity) {
		activityRef = new WeakReference<Activity>(activity);
	}

	// Runs the task now when signed in, else after the login and the user's details (UserInfoRunnable).
	public void runWhenLoggedIn(Activity activity, Runnable task) {
		if (getSession() != null) {
			task.run();
		} else {
			pendingTask = task;
			// Request code 5 is the value handleResult passes on with the login's activity result.
			// publish_stream is the permission requested.
			activity.runOnUiThread(new LoginRunnable(this, activity, 5, "publish_stream",
					wikiApplication.facebookAppId, "fbconnect://success"));
		}
	}

	static void startLogin(ActivityNavigator owner, Activity activity, int requestCode,
			String permissions, String appId, String redirectUri) {
		// An indeterminate dialog that stays up until dismissProgress runs once the user's details
		// arrive.
		owner.progress = ProgressDialog.show(activity, null, activity.getString(DimenIds.loading), true);
		owner.facebook.login(activity, appId, permissions, redirectUri, requestCode,
				new LoginListener(owner));
	}

	// Login done: ask for the user's details.
	void requestUserInfo() {
		facebook.request("me", new UserRequestListener(this));
	}

	static void dismissProgress(ActivityNavigator owner) {
		// The null check makes a repeat call, or one with no dialog shown, do nothing.
		if (owner.progress != null) {
			owner.progress.dismiss();
			owner.progress = null;
		}
	}

	public void handleResult(int requestCode, int resultCode, Intent data) {
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	public void logout() {
		facebook.logout(activityRef.get(), new LogoutRequestListener(this));
	}

	// The article's action button: posts the link to the user's feed, signing in first.
	public void postLinkToFeed(Activity activity, String link, String message) {
		// Mode 0 with only the message and link set; name, caption, description and picture are
		// passed as null.
		runWhenLoggedIn(activity, new FeedRunnable(this, activity, message, 0, null, null, null,
				link, null));
	}

	static void startFeedDialog(ActivityNavigator owner, Activity activity, String message,
			int mode, String name, String caption, String description, String link,
			String picture) {
		// Null values are put as well, so the feed dialog receives every key.
		final Bundle params = new Bundle();
		params.putString("message", message);
		params.putString("name", name);
		params.putString("caption", caption);
		params.putString("description", description);
		params.putString("link", link);
		params.putString("picture", picture);
		owner.facebook.dialog(activity, "feed", params, new StatusUpdateListener(owner));
	}

	public fmhyzklh getSession() {
		// Returns null instead of an invalid session, which is runWhenLoggedIn's test for not
		// signed in.
		return facebook.isSessionValid() ? facebook : null;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return username;
	}

	public String getName() {
		return fullName;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}
}
