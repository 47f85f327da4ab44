// Stand-in for the analytics tracker (wikiApplication.tracker): sends nothing, only records the calls the app makes.
package kik.messenger.guide;

import java.util.ArrayList;
import java.util.List;

/**
 * Records analytics calls in memory; all three methods synchronize on the instance, so calls from
 * different threads append one at a time.
 */
public final class Tracker {
	// Each event as "category|action|label|value".
	public final List<String> events = new ArrayList<String>();
	/**
	 * Page paths in call order, with duplicates kept.
	 */
	public final List<String> pageViews = new ArrayList<String>();
	/**
	 * Counts dispatch calls; only dispatch changes it.
	 */
	public int dispatchCount;

	public final synchronized void trackEvent(String category, String action, String label, int value) {
		events.add(category + "|" + action + "|" + label + "|" + value);
	}

	public final synchronized void trackPageView(String page) {
		pageViews.add(page);
	}

	public final synchronized void dispatch() {
		dispatchCount++;
	}
}
