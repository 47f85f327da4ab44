/*
 * Each screen owns one helper. bind records the screen as the banner's activity while ads are
 * enabled, release clears that binding only if this owner still holds it, and showPrompt shows a
 * ChartBoost interstitial. The static members count page views and flush queued tracker events.
 */
package kik.messenger.guide.ads;

import android.app.Activity;
import android.app.ListActivity;

import com.chartboost.sdk.ChartBoost;
import com.flurry.android.FlurryAgent;

import kik.messenger.guide.LayoutIds;
import kik.messenger.guide.wikiApplication;

/**
 * A screen's ad banner and interstitial prompt, plus the layout ids the screens report.
 */
public final class ActivityLifecycleHelper {
	public static final int ABOUT = LayoutIds.about;
	public static final int ARTICLE = LayoutIds.articleBody;
	public static final int webPageLayout = LayoutIds.web_page;
	/**
	 * Several list screens share this one layout id.
	 */
	public static final int LIST_LAYOUT = LayoutIds.xstsxfer;
	public static final int tweetListLayout = LayoutIds.xstsxfer;
	public static final int NEWS_SECTION = LayoutIds.xstsxfer;
	public static final int POPULAR_SECTION = LayoutIds.xstsxfer;
	// Percent of returns from the browser that show the interstitial prompt.
	public static final int PROMPT_CHANCE = 25;

	// The activity the banner is bound to.
	public static Activity bannerActivity;

	private final Activity owner;

	public ActivityLifecycleHelper(Activity owner) {
		this.owner = owner;
	}

	// Plain screens pass themselves first, list screens second.
	public final void bind(Activity activity, ListActivity listActivity) {
		if (wikiApplication.adsEnabled) {
			// A non-null first argument wins; list screens pass null there so their ListActivity
			// is used.
			bannerActivity = (activity != null) ? activity : listActivity;
		}
	}

	public final void release() {
		// Checking ownership stops an older screen that is closing from clearing the binding of
		// the newer screen that replaced it.
		if (bannerActivity == owner) {
			bannerActivity = null;
		}
	}

	// force shows it even while ads are off.
	public final void showPrompt(boolean force) {
		if (force || wikiApplication.adsEnabled) {
			ChartBoost.getSharedChartBoost(owner).showInterstitial("Prompt");
		}
	}

	// No banner SDK runs here: the bound banner has nothing to resume.
	public static void resumeAds(Activity activity) {
	}

	public static void trackActivity(Activity activity) {
		FlurryAgent.onPageView();
	}

	public static void flushEvents() {
		wikiApplication.tracker.dispatch();
	}
}
