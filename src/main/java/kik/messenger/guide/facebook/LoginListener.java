package kik.messenger.guide.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.aqmffwoy.yjcucaoh.fmhyzklh;
import com.aqmffwoy.yjcucaoh.jnvbeldb;
import com.aqmffwoy.yjcucaoh.tzyrqgtn;
import com.aqmffwoy.yjcucaoh.xstsxfer;

import kik.messenger.guide.DimenIds;
import kik.messenger.guide.wikiApplication;

/**
 * Receives the login dialog outcomes for an ActivityNavigator. Every outcome is reported to the
 * tracker under "FB_Main" with the owner's current user id.
 */
final class LoginListener implements tzyrqgtn {
	final ActivityNavigator owner;
	
	LoginListener(ActivityNavigator owner) {
		this.owner = owner;
	}
	
	// Login dialog cancelled.
	@Override
	public final void yjcucaoh() {
		// Cancel and both error paths dismiss the progress indicator. Only the completion path
		// skips this and calls requestUserInfo instead.
		ActivityNavigator.dismissProgress(owner);
		wikiApplication.tracker.trackEvent("FB_Main",
				"LoginDialogListener.onCancel", owner.userId, 0);
	}

	// Login completed: store the session token and its expiry.
	@Override
	public final void yjcucaoh(final Bundle values) {
		final Activity activity = owner.activityRef.get();
		
		final fmhyzklh facebook = owner.facebook;
        // The token and expiry go into the "facebook-session" preferences, the same file
        // LogoutRunnable clears. commit() writes synchronously before the toast and navigation.
        final SharedPreferences.Editor editor = activity.getSharedPreferences(
            "facebook-session", Context.MODE_PRIVATE).edit();
        editor.putString( "access_token",
            facebook.ysqqznyd() );
        editor.putLong( "expires_in",
            facebook.aqmffwoy() );
        editor.commit();
		
		Toast.makeText(activity, activity.getString(DimenIds.loginSucceeded), Toast.LENGTH_SHORT).show();
		
		owner.requestUserInfo();
		wikiApplication.tracker.trackEvent("FB_Main",
				"LoginDialogListener.onComplete", owner.userId, 0);
	}

	// Dialog error.
	@Override
	public final void yjcucaoh(final jnvbeldb error) {
		final Activity activity = owner.activityRef.get();
		// A long toast shows the failure text with the error's string form appended.
		Toast.makeText(activity, activity.getString(DimenIds.loginFailed) + error, Toast.LENGTH_LONG).show();
		
		ActivityNavigator.dismissProgress(owner);
		wikiApplication.tracker.trackEvent("FB_Main",
				"LoginDialogListener.onError", owner.userId, 0);
	}

	// Facebook error.
	@Override
	public final void yjcucaoh(final xstsxfer error) {
		final Activity activity = owner.activityRef.get();
		Toast.makeText(activity, activity.getString(DimenIds.loginFailed) + error, Toast.LENGTH_LONG).show();

		ActivityNavigator.dismissProgress(owner);
		wikiApplication.tracker.trackEvent("FB_Main",
				"LoginDialogListener.onFacebookError", owner.userId, 0);
	}
}
