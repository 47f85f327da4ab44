/*
 * Builds four tabs in one window: the article body, news and tweets (which receive
 * wikiApplication.topic as the hardCodedData extra), and images. A child activity's title change
 * becomes the window title.
 */
package kik.messenger.guide.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import kik.messenger.guide.ColorIds;
import kik.messenger.guide.StringIds;
import kik.messenger.guide.util.TextUtil;
import kik.messenger.guide.wikiApplication;

/**
 * Hosts the chosen article (the global query) with its news, tweets and images as tabs.
 */
public class wiki_ArticleTabs extends TabActivity {

	@Override
	protected void onChildTitleChanged(Activity childActivity, CharSequence title) {
		super.onChildTitleChanged(childActivity, title);
		setTitle(title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content view exists, and getTabHost below
		// sets one up, so these calls come first.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_PROGRESS);

		TabHost tabHost = getTabHost();
		TextUtil.addTab(this, tabHost, "article", new Intent(this, wiki_ArticleBody.class), getString(StringIds.tab_article));
		TextUtil.addTab(this, tabHost, "news", new Intent(this, wiki_News.class).putExtra("hardCodedData", wikiApplication.topic), getString(StringIds.tab_news));
		TextUtil.addTab(this, tabHost, "tweets", new Intent(this, wiki_TwitterTweets.class).putExtra("hardCodedData", wikiApplication.topic), getString(StringIds.tab_tweets));
		TextUtil.addTab(this, tabHost, "images", new Intent(this, wiki_GoogleImages.class), getString(StringIds.tab_images));
		tabHost.getTabWidget().setBackgroundColor(getResources().getColor(ColorIds.tab_background));

		// Records one page view per creation, not one per tab switch.
		wikiApplication.tracker.trackPageView("/wiki_ArticleTabs");
	}
}
