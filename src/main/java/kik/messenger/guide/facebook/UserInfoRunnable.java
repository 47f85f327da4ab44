package kik.messenger.guide.facebook;

import kik.messenger.guide.wikiApplication;

/**
 * Runs on the UI thread once the user's details arrived: ends the login's progress and runs the
 * task that waited for it.
 */
final class UserInfoRunnable implements Runnable {
	final UserRequestListener listener;

	UserInfoRunnable(final UserRequestListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		final ActivityNavigator navigator = listener.owner;
		ActivityNavigator.dismissProgress(navigator);
		final Runnable task = navigator.pendingTask;
		// Cleared before the task runs, so a task that stores a new pendingTask keeps it.
		navigator.pendingTask = null;
		if (task != null) {
			task.run();
		}
		wikiApplication.tracker.trackEvent("FB_Main",
				"UserRequestListener.onComplete", navigator.userId, 0);
	}
}
