/*
 * Hosts three tabs, each running wiki_Trending with TimeFrame 0, 1 or 2; those values index the
 * trending adapter cache, so each tab keeps its own list. A child's title change is copied to this
 * container's title. The progress window features are turned on so the children's loading progress
 * can be displayed. The remaining lifecycle overrides only call super.
 */
package kik.messenger.guide.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import kik.messenger.guide.ColorIds;
import kik.messenger.guide.DimenIds;
import kik.messenger.guide.util.TextUtil;
import kik.messenger.guide.wikiApplication;

public class wiki_TrendingTabs extends TabActivity {
	TabHost tabHost;
	
	@Override
	protected void onChildTitleChanged(Activity childActivity, CharSequence title) {
		super.onChildTitleChanged(childActivity, title);
		setTitle(title);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before any content is added, so this comes before
		// building the tabs.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		
		tabHost=getTabHost();
	
	    // A new Intent per tab so each carries its own TimeFrame value.
	    Intent intent = new Intent(this,wiki_Trending.class);
	    intent.putExtra("TimeFrame",0);
	    TextUtil.addTab(this, tabHost, "tab1", intent, getString(DimenIds.timeframe_tab_1));
	
	    intent = new Intent(this,wiki_Trending.class);
	    intent.putExtra("TimeFrame",1);
	    TextUtil.addTab(this, tabHost, "tab2", intent, getString(DimenIds.timeframe_tab_2));
	    
	    intent = new Intent(this,wiki_Trending.class);
	    intent.putExtra("TimeFrame",2);
	    TextUtil.addTab(this, tabHost, "tab3", intent, getString(DimenIds.timeframe_tab_3));
	
	    tabHost.getTabWidget().setBackgroundColor(getResources().getColor(ColorIds.tab_background));
	
	    // Logged once per creation of the container, not on each tab switch.
	    wikiApplication.tracker.trackPageView("/wiki_TrendingTabs");
	} // end onCreate()
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

}
