/*
 * Shows a list of news items for the current global query, fetched from the app's server and kept
 * in an adapter cached per query in wikiApplication.videoAdapters, so the list survives leaving
 * and returning. onResume picks or creates the adapter for the query and, if it holds no items,
 * sends a request whose reply arrives in onItemLoaded. onItemLoaded parses a binary stream into
 * the adapter and calls updateStatus to show the count in the title. Row clicks and list clicks
 * both go through openItem, which either starts the upgrade flow or opens the item's link in an
 * external viewer, and the next regained focus after such a launch may show a prompt.
 */
package kik.messenger.guide.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URLEncoder;

import kik.messenger.guide.MenuIds;
import kik.messenger.guide.ViewIds;
import kik.messenger.guide.DimenIds;
import kik.messenger.guide.wikiApplication;
import kik.messenger.guide.articlelist.VideoListAdapter;
import kik.messenger.guide.config.AnalyticsConfig;
import kik.messenger.guide.ads.ActivityLifecycleHelper;
import kik.messenger.guide.model.UserProfile;
import kik.messenger.guide.async.HttpResponse;
import kik.messenger.guide.async.ResultListener;
import kik.messenger.guide.util.TextUtil;

/*
 *   +------------------------------------------------------+
 *   | News Screen - Show list of latest News               |
 *   +------------------------------------------------------+
 */
public class wiki_News extends _wiki_BonfireListActivity implements
	View.OnClickListener, 
	ResultListener {
	
	/**
	 * Last request sent by onResume; a new one is sent only when this is null or its status is
	 * nonzero, so a request still at status 0 is not sent twice.
	 */
	HttpResponse newsRequest;
    /**
     * Shared with wikiApplication.videoAdapters under the query key, so its items and saved scroll
     * position outlive this activity instance.
     */
    VideoListAdapter adapter;
    /**
     * Set on every onResume; it is both the key into videoAdapters and the q parameter of the
     * request.
     */
    public String query = null;

//  +--------------------------------------+
//  | Update status ("N xxx found")        |
//  |  Called by onResume()                |
//  |  Called by onItemLoaded()            |
//  +--------------------------------------+
    private void updateStatus () {    	
    	// With items, the title shows the count; with none, it shows the no-news text only once a
    	// successful reply has set triedFetching.
    	if ((adapter != null) && (adapter.items.size() > 0)) {
            // The format's "XX" is replaced by the formatted size, so 12 items put "12" where "XX"
            // was.
            titleView.setText(getString(DimenIds.newsCountFormat).replace("XX", AnalyticsConfig.numberFormat.format(adapter.items.size())));
            adapter.notifyDataSetChanged(); 
        } else {        	
        	if(triedFetching) titleView.setText(DimenIds.noNewsText);
        	// The empty view's text is cleared only when no request is pending in HttpResponse at
        	// all, not just this screen's.
        	if(HttpResponse.getPending().size()==0) emptyView.setText("");        	
        }    	
    }
    
//  +--------------------------------------+
//  | Called by newsClickHandler()         |
//  | Called by onListItemClick            |
//  +--------------------------------------+
    private void openItem (int position) {
    	// save position of currently visible item in list so when returning to this list,
    	// you can scroll to this position again.
		adapter.saveScrollPosition();		
		// Non-premium users may open only positions 0 to maxFreeItems-1. With a limit of 10,
		// position 10 and later start the upgrade flow and return without opening anything.
		if(!wikiApplication.isUnlocked()&&position>=wikiApplication.maxFreeItems) {			
			wikiApplication.tracker.trackEvent("Billing","Started upgrade flow in News tab",AnalyticsConfig.trackingLabel,wikiApplication.trackingValue);
			wikiApplication.billing.showPurchaseFlow(this);
			return;
		}		
    	// The item's link is used as the URI to open in an external viewer.
    	UserProfile item = (UserProfile)adapter.getItem(position);    	
    	// Any Throwable from parsing the link or starting the viewer, such as no installed app
    	// handling it, is caught and shown as a toast instead of ending the activity.
    	try {    		
    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.link));    		
    		// Request code 6 is not checked in onActivityResult; the result only passes to the
    		// superclass.
    		startActivityForResult(intent, 6);
    		wikiApplication.tracker.trackEvent("wiki_News","wiki_News - External Link",item.link,0);    		
    		Toast.makeText(this, "Launching browser", Toast.LENGTH_SHORT).show();
    		// Read and cleared by onWindowFocusChanged when this screen regains focus after the
    		// viewer.
    		launchedBrowser=true;
    	} catch ( Throwable t ) { 
    		wikiApplication.tracker.trackEvent("wiki_News","wiki_News - External Link Failed",item.link,0);
    		Toast.makeText(this, "Your device does not support "+item.link, Toast.LENGTH_LONG).show();
    	}    	
    	// Runs after both the success and failure paths, but not after the upgrade-flow return
    	// above.
    	wikiApplication.tracker.dispatch();
    }

//  +--------------------------------------+
//  | Handle click to Latest News item     |
//  | Called when user clicks on News item |
//  +--------------------------------------+
    public void newsClickHandler (View v) {
        // The clicked view's tag must hold the Integer list position; a view without a tag fails
        // on unboxing.
        int position = (Integer)v.getTag();
        openItem(position);
    }
    
//  +--------------------------------------+
//  | Catch return from Browser            |
//  +--------------------------------------+
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
    	// Results from the viewer started in openItem reach here; nothing on this screen depends
    	// on them.
    	super.onActivityResult(requestCode, resultCode, returnIntent);    	
        if(returnIntent!=null) {
            returnIntent.getExtras();
        }
    }

//  +-------------------------+
//  | onCreateOptionsMenu()   |
//  +-------------------------+
    @Override
	public boolean onCreateOptionsMenu ( Menu menu ) {
    	super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		// Uses the shared main menu; returning true makes it shown.
		inflater.inflate(MenuIds.mainMenu, menu);		
		return true;
	} 

//  +-------------------------+
//  | onDestroy()             |
//  +-------------------------+
    @Override
    protected void onDestroy() {
        // Releases the adapter before the superclass teardown; the adapter is not removed from
        // videoAdapters, so a later resume for the same query reattaches it.
        if ( adapter != null ) { adapter.release(); }        
        super.onDestroy();
    }

//  +-------------------------+
//  | onListItemClick()       |
//  +-------------------------+
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);
        openItem(position);
    }

//  +-------------------------+
//  | onOptionsItemSelected() |
//  +-------------------------+
    @Override
    public boolean onOptionsItemSelected ( MenuItem item ) {
    	// Refresh empties the list so the onResume call below sees zero items and requests them
    	// again.
    	if (item.getItemId() == ViewIds.refresh) {
    		// refresh
    		adapter.items.clear();
    		onResume();
    	} else {
    		// handle reset of main menu
    		wikiApplication.handleMenuItem(this, item);
    	}
        
        // The superclass is called for both branches.
        return super.onOptionsItemSelected(item);
    }

//  +-------------------------+
//  | onResume()              |
//  | Sets up onscreen items  |
//  | for News List when this |
//  | activity is resumed     |
//  +-------------------------+
    @Override
    protected void onResume () {
        
        super.onResume();

        // With no global query there is nothing to list, so the activity finishes and returns
        // before touching the adapter.
        if(wikiApplication.getGlobalQuery()==null) {
        	Log.e("fanapp",getLocalClassName()+".onResume() - getGlobalQuery()==null so calling finish().");
        	finish();
        	return;
        } else {
        	// Offline mode always uses hardCodedData, whatever the global query is.
        	query = (wikiApplication.offlineMode) ? hardCodedData : wikiApplication.getGlobalQuery();
        }
        
        // Each query gets its own adapter, so switching queries shows a separate list and
        // switching back reuses the earlier one.
        adapter = wikiApplication.videoAdapters.get(query);
        if (adapter == null) {
            // A new adapter is stored in the map right away so later resumes find it.
            listView.setAdapter(adapter = new VideoListAdapter(this));
            wikiApplication.videoAdapters.put(query, adapter);
        } else {
            listView.setAdapter(adapter);
            // A reused adapter was created by an earlier activity instance and is attached to this
            // one.
            adapter.attach(this);
        }
        // The adapter also listens to scrolling, which lets it track positions for
        // saveScrollPosition.
        listView.setOnScrollListener(adapter);

        // Only an empty list triggers a fetch; a filled one is shown as is and scrolled back to
        // where openItem saved it.
        if ( adapter.items.size() == 0 ) {
            emptyView.setVisibility(View.VISIBLE);                        
            if ((newsRequest == null) || (newsRequest.getStatus() != 0 )) {
            	// The query is URL-encoded so spaces or '&' in it do not split the command's
            	// parameters.
            	String command="Command=Wiki2_GetNewsSearchResults&q="+URLEncoder.encode(query);
            	// Offline mode also asks the server for its cached results.
            	if(wikiApplication.offlineMode) command+="&usecache=1";
                // Tag 1L is what onItemLoadedAt checks before showing progress.
                newsRequest = HttpResponse.request(this, this, wikiApplication.serverUrl, command, true, false, 45000, 1L);
            }
        } else {
        	updateStatus();
        	listView.setSelectionFromTop(adapter.savedFirstVisible, adapter.savedTop);
        }
        // The rating prompt is considered only when promptCount is 0 and rating is enabled.
        if(wikiApplication.promptCount==0&&wikiApplication.ratingEnabled) { 
        	wikiApplication.upgradeHelper.showRatingIfDue(this);
        }
    }

//  +--------------------------+
//  | onWindowFocusChanged()   | Called by Android Framework
//  | Pass the window focus    | when activity status changes.
//  | on to the adapter        |
//  +--------------------------+
	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The adapter gets every focus change, even when no browser was launched.
		if(adapter!=null) adapter.windowFocused = hasFocus;		
		if(hasFocus) {
			if (launchedBrowser) {
				// Cleared first, so only the first focus regained after a launch can show a
				// prompt.
				launchedBrowser = false;        
                // The clock in milliseconds mod 100 gives 0 to 99, so the prompt shows on about
                // PROMPT_CHANCE percent of returns; with 20, times ending in 0 through 19 show it.
                if ( System.currentTimeMillis() % 100 < ActivityLifecycleHelper.PROMPT_CHANCE ) {
                    adHelper.showPrompt(false);
                }
			}
		}		
	}

//  +-------------------------+
//  | onError()               |
//  | Handle error on request |
//  | Part of ResultListener  |
//  +-------------------------+
	@Override
	public final void onError ( String message ) {
		// Request errors replace the title text; the list is left as it was.
		titleView.setText(message);
	 }

//  +--------------------------------------+
//  | Share the News item whose position   |
//  | is in the clicked view's tag         |
//  +--------------------------------------+
    public void shareButtonClickHandler ( View v ) {
        int position = (Integer)v.getTag();
        // The tag holds the row position, as in newsClickHandler; the item's display name, image
        // URL and link are shared.
        UserProfile item = (UserProfile)adapter.getItem(position);
        wikiApplication.shareHelper.share(this, item.displayName, item.imageUrl, item.link);
    }

//  +-------------------------+
//  | getListLayoutId()       |
//  +-------------------------+
	@Override
    public final int getListLayoutId () {
        return ActivityLifecycleHelper.NEWS_SECTION;
    }

//  +---------------------------+
//  | onItemLoaded()            |
//  | Called when data is       |
//  | available                 | 
//  +---------------------------+
	@Override
    public final void onItemLoaded ( HttpResponse response ) {
		
		// Status 4 is the only one parsed below; a missing stream is forced to 2, which is
		// ignored.
		int status = response.getStatus();
        byte returnCode = 0;
        
        // Hidden on every reply, before parsing, so a failed parse leaves the list area without
        // the empty view.
        emptyView.setVisibility(View.INVISIBLE);

        DataInputStream din = response.getStream();
        // no data: handle as a failed request
        if ( din == null ) { status = 2; }

        switch ( status ) {
            case 4:

                // A null adapter skips parsing entirely.
                if ( adapter == null ) {
                    break;
                }

                try {
                	
                    // The first byte picks the outcome: 0 is a list, 9 a server message, any other
                    // value a toast with that code.
                    returnCode = din.readByte();

                    switch ( returnCode ) {

                        case 0:             // Success

                            triedFetching = true;
                            adapter.items.clear();

                            // The count is followed by that many records, each seven UTF strings
                            // and one long in this fixed order, then one trailing long; the server
                            // must write the same layout.
                            int articleCount = din.readInt();                            

                            for ( int i=0; i<articleCount; i++ ) {
                                UserProfile item = new UserProfile();
                                item.username = din.readUTF();
                                item.displayName = din.readUTF();
                                item.bio = din.readUTF();
                                item.title = din.readUTF();
                                item.website = din.readUTF();
                                item.link = din.readUTF();
                                item.imageUrl = din.readUTF();
                                item.joinedAt = din.readLong();
                                // The id comes from the username's hash, so the same username
                                // yields the same id on every load.
                                item.id = TextUtil.hash(item.username);
                                adapter.items.add(item);
                            }

                            // The trailing long after the records is stored as lastLoadTime, while
                            // lastRefreshTime records the local clock when parsing ended.
                            adapter.lastLoadTime = din.readLong();
                            adapter.lastRefreshTime = System.currentTimeMillis();

                            // Shows the new count and redraws the list.
                            updateStatus();
                            
                            break;

                        case 9:              
                            ((wikiApplication)getApplication()).handleServerMessage(din);
                            break;

                        default:
                            Toast.makeText(this, "Failed with status=" + returnCode, Toast.LENGTH_LONG).show();
                    }

                } catch ( IOException ex ) {
                    // A stream that ends mid-list drops the items read so far, so the next resume
                    // asks again; updateStatus is not called.
                    adapter.items.clear();
                    adapter.notifyDataSetChanged();
                    Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
                }

                break;

            // A failed or empty reply changes nothing; the list stays empty, so the next resume
            // requests again.
            case 2:
                break;
        }

    }

//  +-------------------------------+
//  | onItemLoadedAt()              |
//  | Progress on item load         |
//  | Part of ResultListener        |
//  +-------------------------------+
	@Override
    public final void onItemLoadedAt ( HttpResponse response, int percent ) {
        // Only the tag 1L request sent by onResume drives the progress bar.
        if ( response.getTag() == 1L ) {
            // Activity progress runs from 0 to 10000, so percent 0 to 100 is scaled by 100; 50
            // percent gives 5000, a half-full bar.
            setProgress(percent*100);
        }
    }

//  +------------------+
//  | getActivityTitle |
//  +------------------+
	@Override
    final String getActivityTitle() {    
        // Offline mode shows a fixed offline title, otherwise the query itself.
        return (wikiApplication.offlineMode) ? getString(DimenIds.offlineNewsTitle) : wikiApplication.getGlobalQuery();
    }

}
