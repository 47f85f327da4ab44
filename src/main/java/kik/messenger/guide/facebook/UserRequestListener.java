/*
 * Handles the user-info request: it parses the JSON response into the owner's profile fields, then
 * posts a UserInfoRunnable to the owner's handler. Each failure overload first logs through the
 * base class, then dismisses the progress indicator and tracks the exception kind. A successful
 * parse therefore leaves the progress indicator for the posted runnable to manage, while every
 * failure path dismisses it here.
 */
package kik.messenger.guide.facebook;

import android.widget.Toast;

import com.aqmffwoy.yjcucaoh.xstsxfer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import kik.messenger.guide.wikiApplication;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserRequestListener extends BaseRequestListener {
 	final ActivityNavigator owner;

	public UserRequestListener(ActivityNavigator owner) {
		this.owner = owner;
	}
	@Override
	public final void yjcucaoh(xstsxfer e, Object state) {
		// Runs the base logging before the progress indicator is dismissed.
		super.yjcucaoh(e, state);
		
		ActivityNavigator.dismissProgress(owner);
		wikiApplication.tracker.trackEvent("FB_Main",
				"UserRequestListener.onFacebookError", owner.userId, 0);
	}

	@Override
	public final void yjcucaoh(FileNotFoundException e,
			Object state) {
		super.yjcucaoh(e, state);

		ActivityNavigator.dismissProgress(owner);
		wikiApplication.tracker.trackEvent("FB_Main",
				"UserRequestListener.onFileNotFoundException", owner.userId, 0);
	}

	@Override
	public final void yjcucaoh(IOException e, Object state) {
		super.yjcucaoh(e, state);

		ActivityNavigator.dismissProgress(owner);
		wikiApplication.tracker.trackEvent("FB_Main",
				"UserRequestListener.onIOException", owner.userId, 0);
	}

	// Request completed with the user's JSON data.
	@Override
	public final void yjcucaoh(String response) {
		JSONObject jsonObject = null;
		try {
			// An unparseable or null-free but malformed body throws here, and the empty catch
			// leaves jsonObject null so the check below handles it.
			jsonObject = new JSONObject(response);
		} catch (JSONException e) {
		}

		if (jsonObject == null) {
			// The tracking label is null here, not userId, unlike every other event in this class.
			wikiApplication.tracker.trackEvent("FB_Main",
					"UserRequestListener.onComplete failed with null jsonObject", null, 0);
			
			Toast.makeText(owner.activityRef.get(), "jsonObject==null", Toast.LENGTH_LONG).show();
			ActivityNavigator.dismissProgress(owner);
			return;
		}
		
		// Each field is read in its own try, so a missing key skips only that field and leaves the
		// owner's previous value in place; for example, a response without "username" still sets
		// the picture, name and id.
		try {
			owner.pictureUrl = jsonObject.getString("picture");
		} catch (JSONException e) {
			// Do nothing
		}

		try {
			owner.fullName = jsonObject.getString("name");
		} catch (JSONException e) {
			// Do nothing
		}
        
        try {
            owner.username = jsonObject.getString("username");
         } catch (JSONException e) {
            // Do nothing
         }
		
		try {
			// userId becomes the label for later tracking events across these listeners.
			owner.userId = jsonObject.getString("id");
		} catch (JSONException e) {
			// Do nothing
		}
		
		// Profile updates go to the owner's handler, so the runnable sees the fields written
		// above.
		owner.handler.post(new UserInfoRunnable(this));
	}

	@Override
	public final void yjcucaoh(MalformedURLException e,
			Object state) {
		super.yjcucaoh(e, state);

		ActivityNavigator.dismissProgress(owner);
		wikiApplication.tracker.trackEvent("FB_Main",
				"UserRequestListener.onMalformedURLException", owner.userId, 0);
	}
}
