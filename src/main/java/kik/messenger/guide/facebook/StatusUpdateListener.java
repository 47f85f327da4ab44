/*
 * Reacts to the outcome of the status-update dialog, showing a toast and sending a tracking event
 * labelled with the owner's userId. Cancel and Facebook-error replace the base handlers. Dialog
 * errors still go to the inherited final handler, which only prints a stack trace, with no toast
 * or tracking.
 */
package kik.messenger.guide.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.aqmffwoy.yjcucaoh.xstsxfer;

import kik.messenger.guide.DimenIds;
import kik.messenger.guide.wikiApplication;

final class StatusUpdateListener extends BaseLoginListener {
	final ActivityNavigator owner;

	StatusUpdateListener(ActivityNavigator owner) {
		super();
		this.owner = owner;
	}

	// Status dialog cancelled.
	@Override
	public final void yjcucaoh() {
		final Activity activity = owner.activityRef.get();
		Toast.makeText(activity, activity.getString(DimenIds.statusUpdateCancelled), Toast.LENGTH_SHORT).show();

		wikiApplication.tracker.trackEvent("FB_Main",
				"UpdateStatusListener.onCancel", owner.userId, 0);
	}

	// Status dialog completed; a post id means the post was made.
	@Override
	public final void yjcucaoh(Bundle values) {
		final Activity activity = owner.activityRef.get();
		final String postId = values.getString("post_id");
		// A present "post_id" counts as success. A missing one, or a completion without it, shows
		// the not-posted message, yet both branches send the same onComplete event.
		if (postId != null) {
			Toast.makeText(activity, activity.getString(DimenIds.statusPosted) , Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity,
					activity.getString(DimenIds.statusNotPosted), Toast.LENGTH_SHORT).show();
		}
		
		wikiApplication.tracker.trackEvent("FB_Main",
				"UpdateStatusListener.onComplete", owner.userId, 0);
	}

	// Facebook error.
	@Override
	public final void yjcucaoh(xstsxfer error) {
		final Activity activity = owner.activityRef.get();
		// Unlike the login listener, this uses only the error's message, so a null message shows
		// as "Facebook Error: null".
		Toast.makeText(activity, "Facebook Error: " + error.getMessage(), Toast.LENGTH_LONG).show();

		wikiApplication.tracker.trackEvent("FB_Main",
				"UpdateStatusListener.onFacebookError" , owner.userId , 0);
	}

}
