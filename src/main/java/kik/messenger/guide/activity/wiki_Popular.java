/*
 * Lists popular wiki articles from the server in one adapter kept on
 * wikiApplication.popularAdapter, so the list and its scroll position survive leaving this screen.
 * onResume reuses or creates that adapter and, when it is empty, sends a request whose reply
 * onItemLoaded parses into SortableItem entries before updateStatus shows the count. Choosing a
 * row saves the scroll position, passes the article's code to the application and opens the
 * article tabs screen. onDestroy detaches the activity from the adapter but leaves it on the
 * application for the next resume.
 */
package kik.messenger.guide.activity;

import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.IOException;

import kik.messenger.guide.MenuIds;
import kik.messenger.guide.ViewIds;
import kik.messenger.guide.DimenIds;
import kik.messenger.guide.wikiApplication;
import kik.messenger.guide.articlelist.ArticleMiniListAdapter;
import kik.messenger.guide.config.AnalyticsConfig;
import kik.messenger.guide.ads.ActivityLifecycleHelper;
import kik.messenger.guide.model.SortableItem;
import kik.messenger.guide.async.HttpResponse;
import kik.messenger.guide.async.ResultListener;

/*
 *   +------------------------------------------------------+
 *   | Popular Articles - Listing of Wiki Articles          |
 *   +------------------------------------------------------+
 */
public class wiki_Popular extends _wiki_BonfireListActivity implements
	View.OnClickListener, 
	ResultListener {

	/**
	 * Last request sent by onResume; a new one is sent only when this is null or its status is
	 * nonzero.
	 */
	HttpResponse popularRequest;
    ArticleMiniListAdapter adapter;
	
//  +--------------------------------------+
//  | Update status ("N xxx found")        |
//  |  Called by onResume()                |
//  |  Called by onItemLoaded()            |
//  +--------------------------------------+
    private void updateStatus () {    	
    	// With articles, the title shows the count with "XX" replaced, so 50 articles put "50" in
    	// place of "XX"; with none, the no-popular text appears only after a successful reply.
    	if ((adapter != null) && (adapter.articles.size() > 0)) {
            titleView.setText(getString(DimenIds.popularCountFormat).replace("XX", AnalyticsConfig.numberFormat.format(adapter.articles.size())));
            adapter.notifyDataSetChanged();
        } else {        	
        	if(triedFetching) titleView.setText(DimenIds.noPopularText);
        	// The empty view's text is cleared only once no request is pending anywhere in
        	// HttpResponse.
        	if(HttpResponse.getPending().size()==0) emptyView.setText("");        	
        }
    }

//  +--------------------------+
//  | onError()                |
//  | Handle error on request  |
//  | Part of ResultListener   |
//  +--------------------------+
	@Override
	public final void onError(String message) {
        // Request errors replace the title text and leave the list untouched.
        titleView.setText(message);
     }
	
//  +-----------------------------+
//  | onActivityResult()          |
//  +-----------------------------+
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
    	// Nothing on this screen depends on returned results.
    	super.onActivityResult(requestCode, resultCode, returnIntent);    	
        if(returnIntent!=null) {
            returnIntent.getExtras();
        }
    }

//  +-----------------------------+
//  | onCreateOptionsMenu()       |
//  +-----------------------------+
    @Override
	public boolean onCreateOptionsMenu ( Menu menu ) {
    	super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		// Shares the main menu with the other list screens; returning true shows it.
		inflater.inflate(MenuIds.mainMenu, menu);		
		return true;
	} 

//  +-----------------------------+
//  | onDestroy()                 |
//  +-----------------------------+
    @Override
    protected void onDestroy() {
        // Only this activity is detached; wikiApplication.popularAdapter keeps the adapter and its
        // articles for the next resume.
        if ( adapter != null ) { adapter.clearActivity(); }
        // With the field null, a late onItemLoaded skips parsing and onWindowFocusChanged skips
        // the adapter.
        adapter = null;
        super.onDestroy();
    }

//  +---------------------------+
//  | onListItemClick()         |
//  | Called when user picks an | 
//  | article to view           |
//  +---------------------------+
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);
        // Every row is a SortableItem whose code names the article to open.
        SortableItem am = (SortableItem)adapter.getItem(position);
        // save position of currently visible item in list so when returning to this list,
		// you can scroll to this position again.
		adapter.saveScrollPosition();
		// set the article title
        if (am.code != null) { 
        	// The code is given to the application before the tabs screen starts.
        	wikiApplication.selectArticle(this, am.code);
            startActivity(new Intent(this, wiki_ArticleTabs.class));            
        } else {
            Log.e("fanapp", "onListItemClick(): am.mRealTitle = null");
        }
        // Tracked even when the code is null and no screen was opened.
        wikiApplication.tracker.trackEvent("wiki_Popular","wiki_Popular - Chose article",am.code,0);
        wikiApplication.tracker.dispatch();
    }

//  +-------------------------+
//  | onOptionsItemSelected() |
//  +-------------------------+
    @Override
    public boolean onOptionsItemSelected ( MenuItem item ) {
    	// Refresh empties the list so the onResume call below sends a new request.
    	if (item.getItemId() == ViewIds.refresh) {
    		// refresh
    		adapter.articles.clear();
    		onResume();
    	} else {
    		// handle item selection
    		wikiApplication.handleMenuItem(this, item);
    	}        
        return super.onOptionsItemSelected(item);
    }

//  +------------------------------+
//  | onResume()                   |
//  +------------------------------+
    @Override
    protected void onResume () {
    	
        super.onResume();

        // A single adapter serves all instances of this screen, unlike the per-query adapters of
        // the news list.
        adapter = wikiApplication.popularAdapter;
        if ( adapter == null ) {
            listView.setAdapter(adapter = new ArticleMiniListAdapter(this, 0));
            wikiApplication.popularAdapter = adapter;
        } else {
            listView.setAdapter(adapter);
            // A reused adapter is attached to this activity, as onDestroy detached it from the
            // previous one.
            adapter.attachActivity(this);
        }
        
        listView.setOnScrollListener(adapter);
        
        // An empty list asks the server; a filled one is shown and scrolled back to where
        // onListItemClick saved it.
        if ( adapter.articles.size() == 0 ) {
        	
        	emptyView.setVisibility(View.VISIBLE);
        	
            if ((popularRequest == null) || (popularRequest.getStatus() != 0 )) {
            	// The command is fixed, asking for up to 50 articles; it does not depend on the
            	// global query.
            	String getArticlesCommand="Command=Wiki2_GetPopularArticleList&rt=1&rs=1&num=50";
                // Tag 1L matches the check in onItemLoadedAt.
                popularRequest = HttpResponse.request(this, this, wikiApplication.serverUrl, getArticlesCommand, true, false, 45000, 1L);                
            }
            // Tracking events are sent only on this fetch path.
            wikiApplication.tracker.dispatch();                
            
        } else {
        	updateStatus();
        	listView.setSelectionFromTop(adapter.firstVisiblePosition, adapter.scrollOffset);
        }
    }

//  +-----------------------------------+
//  | onWindowFocusChanged()            |
//  +-----------------------------------+
	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Passes focus changes to the adapter when one is set.
		if(adapter!=null) adapter.windowFocused = hasFocus;
	}
	
//  +-----------------------------------+
//  |  getListLayoutId()                |
//  +-----------------------------------+
	@Override
    public final int getListLayoutId () {
        // The list layout comes from ActivityLifecycleHelper.
        return ActivityLifecycleHelper.POPULAR_SECTION;
    }
	
//  +-----------------------------------+
//  | onItemLoaded()                    |
//  +-----------------------------------+
	@Override
    public final void onItemLoaded ( HttpResponse response ) {
    	
		// Only status 4 with a stream is parsed; a missing stream becomes 2 and is ignored.
		int status = response.getStatus();
        byte returnCode = 0;
        
        // Hidden on every reply, before parsing starts.
        emptyView.setVisibility(View.INVISIBLE);

        DataInputStream din = response.getStream();
        // no data: handle as a failed request
        if ( din == null ) { status = 2; }

        switch ( status ) {
            case 4:

                // Set to null by onDestroy, so replies arriving after the screen is gone are
                // dropped.
                if ( adapter == null ) break;

                try {
                    // The first byte chooses the outcome: 0 a list, 9 a server message, anything
                    // else a toast with the code.
                    returnCode = din.readByte();

                    switch ( returnCode ) {

                        case 0:             // Success

                            triedFetching = true;
                            adapter.articles.clear();
                            
                            // The count is followed by that many articles, then one trailing long.
                            int articleCount = din.readInt();                            

                            for ( int i=0; i<articleCount; i++ ) {
                            	SortableItem am = new SortableItem();
                            	// Each SortableItem reads its own fields from the stream, so the
                            	// record layout is defined there.
                            	am.readFields(din);
                                adapter.articles.add(am);
                            }

                            // The trailing long is kept as listTimestamp, next to the local time
                            // parsing ended.
                            adapter.listTimestamp = din.readLong();
                            adapter.lastRefreshTime = System.currentTimeMillis();

                            updateStatus();
                            
                            break;

                        case 9:              
                            ((wikiApplication)getApplication()).handleServerMessage(din);
                            break;

                        default:
                            Toast.makeText(this, "Failed with status=" + returnCode, Toast.LENGTH_LONG).show();
                    }

                } catch ( IOException ex ) {
                    // A stream that ends mid-list drops the articles already added, so the next
                    // resume asks again; updateStatus is skipped.
                    adapter.articles.clear();
                    adapter.notifyDataSetChanged();
                    Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
                }

                break;

            case 2:
                break;
        }

    }

//  +---------------------------+
//  | onItemLoadedAt()          |
//  +---------------------------+
	@Override
    public final void onItemLoadedAt ( HttpResponse response, int percent ) {
        if ( response.getTag() == 1L ) {
            // Progress runs from 0 to 10000, so 25 percent becomes 2500.
            setProgress(percent*100);
        }
    }

//  +-----------------------------+
//  | getActivityTitle()          |
//  +-----------------------------+
	@Override
    final String getActivityTitle() {
        // A fixed title, whatever the query or offline mode.
        return getString(DimenIds.popularTitle);
    }

}
