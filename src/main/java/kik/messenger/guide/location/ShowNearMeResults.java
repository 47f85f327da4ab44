/*
 * Runs on the UI thread to make the stored near-me activity reload its article list after a new
 * fix.
 */
package kik.messenger.guide.location;

final class ShowNearMeResults implements Runnable
{
	final ActivityLocationHandler outer;

	ShowNearMeResults(ActivityLocationHandler outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
	    LocationFinder.nearMeActivity.loadArticleList();
	}
}
