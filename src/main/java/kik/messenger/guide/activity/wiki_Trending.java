/*
 * Lists trending articles for one time frame, given by the "TimeFrame" extra. onResume reuses the
 * adapter cached in wikiApplication.trendingAdapters at that index, or creates and caches one, and
 * requests the list from the server when the adapter holds no articles. onItemLoaded parses the
 * binary reply into SortableItem rows, and updateStatus refreshes the title and list. Because the
 * adapter outlives the activity, the list and scroll position survive leaving and returning, and
 * onDestroy detaches the activity from it. Tapping a row selects the article and opens
 * wiki_ArticleTabs.
 */
package kik.messenger.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.IOException;

import kik.messenger.guide.DimenIds;
import kik.messenger.guide.MenuIds;
import kik.messenger.guide.ViewIds;
import kik.messenger.guide.articlelist.ArticleMiniListAdapter;
import kik.messenger.guide.async.HttpResponse;
import kik.messenger.guide.async.ResultListener;
import kik.messenger.guide.config.AnalyticsConfig;
import kik.messenger.guide.ads.ActivityLifecycleHelper;
import kik.messenger.guide.model.SortableItem;
import kik.messenger.guide.wikiApplication;

public class wiki_Trending extends _wiki_BonfireListActivity implements View.OnClickListener, ResultListener {

    // Adapter
    ArticleMiniListAdapter adapter;
    
    //vars
    int timeFrame=-99;
    /**
     * Kept so onResume does not start a second request while the previous one still reports status
     * 0.
     */
    HttpResponse pendingRequest;
    
    
    /**
     * The title count replaces "XX" in the format string, e.g. 50 articles puts the numberFormat
     * text for 50 there. "No articles" shows only after a reply was parsed. The empty view is
     * cleared only when no request is pending.
     */
    private void updateStatus(){
    	if(adapter!=null && adapter.articles.size()>0){
	       	titleView.setText(getString(DimenIds.trending_count).replace("XX", AnalyticsConfig.numberFormat.format(adapter.articles.size())));
	       	adapter.notifyDataSetChanged();
    	}else{
    		if(triedFetching) titleView.setText(DimenIds.no_articles);
    		// HttpResponse.getPending is shared across requests, so the loading text is cleared
    		// only once no request of any screen is outstanding.
    		if(HttpResponse.getPending().size()==0) emptyView.setText("");
    	}
    }
    
	@Override
	public final void onError(String error) {
		titleView.setText(error);
	}

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
      super.onActivityResult(requestCode, resultCode, intent);
      if(intent!=null){
    	  intent.getExtras();
      } // end if intent!=null
    } // end onActivityResult()
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    Bundle b;
	    // First launch reads the tab's extra; a recreated activity reads the value it saved
	    // itself.
	    if(savedInstanceState==null) {
	    	b=getIntent().getExtras();
	    	timeFrame=b.getInt("TimeFrame");
	    }
	    else {
	    	timeFrame=savedInstanceState.getInt("TimeFrame");
	    }
	}
	
	@Override
	protected void onDestroy() {
		// The adapter lives on in the static cache, so it must drop its reference to this activity
		// before the activity goes away.
		if(adapter!=null) adapter.clearActivity();
		adapter=null;
		super.onDestroy();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		SortableItem am=(SortableItem) adapter.getItem(position);
		// Saving here lets onResume restore the row and offset with setSelectionFromTop on return.
		adapter.saveScrollPosition();
		if(am.code!=null){
			wikiApplication.selectArticle(this, am.code);
			startActivity(new Intent(this,wiki_ArticleTabs.class));
		}else{
			Log.e("fanapp", "onListItemClick(): am.mRealTitle = null");
		}
		wikiApplication.tracker.trackEvent("wiki_Trending", "wiki_Trending - Chose article", am.code, 0);
		wikiApplication.tracker.dispatch();
	}
	
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuIds.trending_menu, menu);
        return true;
    }
    
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        if(id==ViewIds.menu_refresh) {
        	// An empty adapter makes onResume take the fetch branch, which forces a fresh
        	// download.
        	adapter.articles.clear();
        	onResume(); //reload it
        }else{
        	wikiApplication.handleMenuItem(this, item);
        }
        return super.onOptionsItemSelected(item);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// timeFrame indexes the cache directly; the tabs supply 0, 1 and 2.
		ArticleMiniListAdapter am=wikiApplication.trendingAdapters[timeFrame];
		if(am==null){
			listView.setAdapter(adapter=new ArticleMiniListAdapter(this, 3));
			am=adapter;
			wikiApplication.trendingAdapters[timeFrame]=am;
		}else{
			listView.setAdapter(adapter=am);
			am.attachActivity(this);
		}
		listView.setOnScrollListener(am);
		
		if(am.articles.size()==0){
			//update the loader.
			emptyView.setVisibility(View.VISIBLE);
			// A new request is sent when none exists or the last one no longer has status 0.
			if(pendingRequest==null || pendingRequest.getStatus()!=0) {
				// Asks for 50 articles with timeout 45000 and tags the request with timeFrame,
				// which onItemLoadedAt checks.
				pendingRequest=HttpResponse.request(this, this, wikiApplication.serverUrl, "Command=Wiki2_GetTrendingArticleList&rt=0&rs=0&num=50&tf="+timeFrame, true, false, 45000, timeFrame);
			}
			wikiApplication.tracker.dispatch();
		}else{
			updateStatus();
			// Cached list: show the counts and jump back to the saved scroll position.
			listView.setSelectionFromTop(am.firstVisiblePosition, am.scrollOffset);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	    outState.putInt("TimeFrame",timeFrame);
	}
	
	@Override
	final String getActivityTitle() {
		return getString(DimenIds.trending_title);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(adapter!=null) adapter.windowFocused=hasFocus;
	}
	
	
	@Override
	public final int getListLayoutId() {
		return ActivityLifecycleHelper.LIST_LAYOUT;
	}

	@Override
	public final void onItemLoaded(HttpResponse hr) {
    	emptyView.setVisibility(View.INVISIBLE);
        DataInputStream dis=hr.getStream();
        int status;
        // A missing stream is mapped to status 2, which falls to the empty default case and does
        // nothing.
        if(dis==null) status=2;
        else status=hr.getStatus();

        switch(status){
        case 4: 
	    	try {
	    		if(adapter!=null) {
	    			// Only status 4 is parsed. The first byte selects the reply: 0 is an article
	    			// list, 9 a server message, anything else is shown as a failure toast.
	    			int st=dis.readByte();
	    			switch(st){
	    			case 0:
	    				// Set before parsing so updateStatus can show the no-articles text when
	    				// the list comes back empty.
	    				triedFetching=true;
	    				adapter.articles.clear();
	    				// Reply layout: an int count, that many SortableItem records, then a long
	    				// list timestamp; a count of 0 leaves the list empty.
	    				int size=dis.readInt();
	    				for(int i=0; i<size; i++){
	    					SortableItem am=new SortableItem();
	    					am.readFields(dis);
	    					adapter.articles.add(am);
	    				}
	    				adapter.listTimestamp=dis.readLong();
	    				adapter.lastRefreshTime=System.currentTimeMillis();

	    				updateStatus();
	    				break;
	    			case 9:
	    				((wikiApplication)getApplication()).handleServerMessage(dis);
	    				break;
	    				
	    			default:
	    				Toast.makeText(this, "Failed with status="+st, Toast.LENGTH_LONG).show();
	    			} // end switch st
	    		}
			} catch (IOException e) {
				Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
			}
	    	break;
	    	
        default:
        }
	} // end onItemLoaded

	@Override
	public final void onItemLoadedAt(HttpResponse hr, int progress) {
		// The tag check keeps other tabs' requests from moving this bar; multiplying by 100 maps,
		// e.g., 50 to 5000 in the window's 0 to 10000 range.
		if(hr.getTag()==timeFrame) setProgress(progress*100);
	}
	
}
