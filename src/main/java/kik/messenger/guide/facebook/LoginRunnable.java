/*
 * Captures the login request's arguments so the login can start later as a Runnable. When run, it
 * passes them unchanged to ActivityNavigator.startLogin on the executing thread.
 */
package kik.messenger.guide.facebook;

import android.app.Activity;

final class LoginRunnable implements Runnable {
	final ActivityNavigator owner;
	private final Activity activity;
	private final int requestCode;
	private final String permissions;
	private final String appId;
	private final String redirectUri;
	
	LoginRunnable(final ActivityNavigator owner, final Activity activity, final int requestCode,
			final String permissions, final String appId, final String redirectUri) {
		this.owner = owner;
		this.activity = activity;
		this.requestCode = requestCode;
		this.permissions = permissions;
		this.appId = appId;
		this.redirectUri = redirectUri;
	}
	
	@Override
	public final void run() {
		ActivityNavigator.startLogin(owner, activity, requestCode, permissions, appId, redirectUri);
	}
}
