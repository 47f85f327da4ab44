/*
 * Captures the feed dialog's arguments so that starting it can be deferred as a Runnable. When
 * run, it forwards every captured value unchanged to ActivityNavigator.startFeedDialog, on
 * whichever thread executes it.
 */
package kik.messenger.guide.facebook;

import android.app.Activity;

final class FeedRunnable implements Runnable {
	final ActivityNavigator owner;
	private final Activity activity;
	private final String message;
	private final int mode;
	private final String name;
	private final String caption;
	private final String description;
	private final String link;
	private final String picture;
	
	FeedRunnable(ActivityNavigator owner, Activity activity, String message, int mode,
			String name, String caption, String description, String link,
			String picture) {
		this.owner = owner;
		this.activity = activity;
		this.message = message;
		this.mode = mode;
		this.name = name;
		this.caption = caption;
		this.description = description;
		this.link = link;
		this.picture = picture;
	}

	@Override
	public final void run() {
		// The static helper takes the owner as its first argument, so a runnable holding only
		// fields can reach the navigator's state.
		ActivityNavigator.startFeedDialog(owner, activity, message, mode, name,
				caption, description, link, picture);
	}
}
