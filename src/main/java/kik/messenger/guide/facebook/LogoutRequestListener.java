/*
 * Passes the logout reply over to the navigator's handler thread.
 */
package kik.messenger.guide.facebook;

/**
 * A completed logout clears the stored session on the UI thread (LogoutRunnable).
 */
final class LogoutRequestListener extends BaseRequestListener {
	final ActivityNavigator owner;

	LogoutRequestListener(ActivityNavigator owner) {
		this.owner = owner;
	}

	@Override
	public final void yjcucaoh(String response) {
		owner.handler.post(new LogoutRunnable(this));
	}
}
