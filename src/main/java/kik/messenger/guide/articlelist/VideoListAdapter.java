/*
 * Binds a vector of UserProfile records to the rows of a ListActivity's list. Each row shows a
 * record's name, bio and join date, plus a thumbnail that is fetched over HTTP when needed.
 * getView fills recycled rows through ItemViewHolder. For an item with an http URL and no picture,
 * it sends one scaled-thumbnail request tagged with the item's id. onItemLoaded matches the
 * response back by that id, decodes the bytes into the item's picture or sets imageFailed, and
 * calls notifyDataSetChanged so the row is redrawn. The scroll listener holds requests back while
 * the list moves, and when it goes idle it clears the failure flags of visible items so they are
 * tried again.
 */
package kik.messenger.guide.articlelist;

import android.app.ListActivity;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Vector;

import kik.messenger.guide.DrawableIds;
import kik.messenger.guide.DimenIds;
import kik.messenger.guide.LayoutIds;
import kik.messenger.guide.ViewIds;
import kik.messenger.guide.async.HttpResponse;
import kik.messenger.guide.async.ResultListener;
import kik.messenger.guide.model.UserProfile;
import kik.messenger.guide.util.DrawableUtil;
import kik.messenger.guide.util.TextUtil;
import kik.messenger.guide.wikiApplication;

public final class VideoListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, ResultListener {
        /**
         * Built from the activity in the constructor and in attach; release sets it to null
         * together with activityRef.
         */
        private LayoutInflater inflater;
        /**
         * Every row uses this one view type, which matches getViewTypeCount returning 1.
         */
        private static int defaultViewType = 0;
        
        
        public long lastRefreshTime;
        public long lastLoadTime;
        /**
         * Read and written by all binding and loading methods; getCount reports an empty list when
         * it is null.
         */
        public Vector<UserProfile> items = new Vector<UserProfile>(); // Current data.       
        public boolean windowFocused = false;               
        /**
         * savedFirstVisible and savedTop are written only by saveScrollPosition.
         */
        public int savedFirstVisible;
        public int savedTop;
        
        
        /**
         * Weak, so the adapter does not keep the activity alive; getView and saveScrollPosition
         * check both the reference and its target for null.
         */
        private WeakReference<ListActivity> activityRef;
        
        /**
         * True during a touch scroll or fling; while it is set, getView sends thumbnail requests
         * only on the occasional tick.
         */
        private boolean isScrolling = false;
                
        public final int getCount() {            
        	return items == null ? 0 : items.size(); 

        	}
        public final Object getItem(int position) {
          // Returns null past the end of the list or when there is no list.
          return (items != null && position < items.size()) ? items.get(position) : null;
           }
        /**
         * The row id is the item's id, the same value passed as the request id in getView and
         * matched against response ids in onItemLoaded.
         */
        public final long getItemId(int position) { return items == null ? -98 : items.get(position).id; }
        public final int getItemViewType(int position) { return defaultViewType; }
        public final int getViewTypeCount() { return 1; }
        public VideoListAdapter(ListActivity activity) {
                activityRef = new WeakReference<ListActivity>(activity);    
                inflater = LayoutInflater.from(activity);
          
                }

        /**
         * After this call, getView hands back convertView without binding it until attach supplies
         * an activity again.
         */
        public final void release() {
                activityRef = null;
                inflater = null;
        }
        /**
         * Replaces both the weak reference and the inflater, so later rows are inflated with the
         * new activity.
         */
        public final void attach(ListActivity activity) {
                activityRef = new WeakReference<ListActivity>(activity);    
                inflater = LayoutInflater.from(activity);
           }
        @Override
        public final void onItemLoaded(HttpResponse response) {
            
            int contentLength;
            UserProfile or = null;


            // Extract variables.                
            long id = response.getTag();
            int status = response.getStatus();
            byte[] data = response.getData();

            // A request that raised an error is handled like status 2.
            if (response.getError() != null) {
                status = 2;
            }
             
            // Finds the item whose id equals the response id; or stays null when there is no
            // match or no list.
            if (items != null) {
                for(UserProfile ro : items) {
                    if (ro.id == id) {
                      or = ro;
                      break;
                    }
                }
            }
             
            
            // Statuses 1 to 3 count as failures and status 4 carries image bytes; any other status
            // only triggers the redraw at the end.
            switch(status) {
            case 1:
            case 2:
            case 3:
                // Mark as failed; it is requested again once scrolling stops.
                if (or != null && or.picture == null) {
                    or.imageFailed = true;
                }
                break;
                
            case 4:
                // Image loaded successfully from server.
                
                contentLength = response.getLength();
                
                if (or != null) {
                
                    // An item that already holds a picture keeps it, and the early return also
                    // skips the redraw below.
                    if (or.picture != null) {
                        Log.e("fanapp", "onHTTPRequestDone() for NewsArticleLink id " + id + ": mGalleryBitmap was not null! Ignoring data.");
                        return;
                    }
                
                    // Try to decode image.
                    
                    if (data == null) {
                        or.picture = null;
                        or.imageFailed = true;
                        
                        Log.w("fanapp", "YouTubeListAdapter.onHTTPRequestDone: Video " + or.displayName + " of size " + contentLength 
                                + " had null imageData.");                    
                    } else if (contentLength > 80000 || contentLength < 5) {
                        
                        // This branch is reached when contentLength is above 80000 or below 5; for
                        // example, a 120000-byte body is not decoded, and the row then shows the
                        // failed image.
                        or.picture = null;
                        or.imageFailed = true;
                        
                        Log.w("fanapp", "YouTubeListAdapter.onHTTPRequestDone: Video " + or.displayName + " of size " + contentLength 
                                + " is odd. Ignoring.");
                    } else {
                        try {                    
                            // Decodes only the first contentLength bytes of data with the app-wide
                            // bitmap options; catching Throwable means an out-of-memory error
                            // during decoding also ends as a failed image.
                            or.picture = BitmapFactory.decodeByteArray(data, 0, contentLength, wikiApplication.bitmapOptions);
                        } catch (Throwable e) {
                            or.picture = null;
                            or.imageFailed = true; 
                            Log.e("fanapp", "Image " + id + " threw " + e);
                        }
                                    
                        // decodeByteArray returns null for bytes it cannot parse, and that case is
                        // treated as a failure too.
                        if (or.picture == null) {               
                            or.imageFailed = true;
                        }
                    }
                } else {
                    Log.e("fanapp", "onHTTPRequestDone() for NewsArticleLink id " + id + " was null!");
                }
                    break;
                    
                default:
                    break;
                }
                
                // Runs after every status except the early return above, so rows still showing the
                // loading image are rebound with the new picture or the failure image.
                if (items != null) {
                    notifyDataSetChanged();
                }
        	}
    
    
        @Override
        public final void onItemLoadedAt(HttpResponse response, int position) {
    		
    	}

        
      
        /**
         * Binds the row at position, reusing convertView when its tag is an ItemViewHolder;
         * without a list or a live activity, it returns convertView untouched, which may be null.
         */
        public final View getView(int position, View convertView, ViewGroup parent) {
            View v;
            ItemViewHolder holder;
            Object tag;
            
            if(items == null || activityRef == null) {
                return convertView;
            }
            
            ListActivity activity = activityRef.get();
            
            if (activity == null) {
                return convertView;
            }
            
            
            v = convertView;
            
            if (v == null) {
                tag = null;
            } else {
                tag = v.getTag();
            }
            
            // Compares the exact class, so a convertView tagged with any other object, including
            // an AltItemViewHolder, is replaced by a fresh inflate.
            if (tag != null && tag.getClass() == ItemViewHolder.class) {
                // Re-use pattern
                holder = (ItemViewHolder)v.getTag();
            } else {
                // One-time creation
                v = inflater.inflate(LayoutIds.video_list_item, null);
                holder = new ItemViewHolder();
                holder.thumbnail = (ImageView) v.findViewById(ViewIds.thumbnail);
                holder.actionButton = (Button)v.findViewById(ViewIds.action_button);
                holder.container = (LinearLayout) v.findViewById(ViewIds.container);
                holder.titleText = (TextView)v.findViewById(ViewIds.title);
                holder.sourceText = (TextView)v.findViewById(ViewIds.source);
                holder.dateText = (TextView)v.findViewById(ViewIds.date);
                v.setTag(holder);

            }


            // For a position at or past the list size, the holder is not rebound, and a recycled
            // row keeps the content it last showed.
            if(items.size() > position) {
                
                // Extract fields.
                UserProfile linkRecord = items.get(position);

                if (wikiApplication.sdkVersion <= 3) {
                    // Let the row itself handle clicks on old API levels.
                    ViewGroup vg = (ViewGroup)holder.actionButton.getParent();
                    
                    // Once the button has been removed it has no parent, so on a recycled row this
                    // removal is skipped.
                    if (vg != null) vg.removeView(holder.actionButton);
                    holder.titleText.setClickable(false); 
                    holder.titleText.setFocusable(false);
                    holder.thumbnail.setClickable(false); 
                    holder.thumbnail.setFocusable(false);
                    holder.container.setClickable(false);
                    holder.container.setFocusable(false);

                }
                
                // Each bind overwrites these tags with the current position, so a recycled view
                // never keeps the position of the row it last showed.
                holder.thumbnail.setTag(position);
                Drawable layers[] = null;
                final Resources res = activity.getResources();
                // From API level 4 the thumbnail is a LayerDrawable: layer 0 holds the picture or
                // a placeholder, and layer 1 holds the lock overlay. The overlay is added only
                // while the app is locked and the position is at or beyond maxFreeItems; with
                // maxFreeItems 5, position 7 gets two layers and position 2 gets one. Below level
                // 4, layers stays null and images are set directly on the view.
                if (wikiApplication.sdkVersion >= 4) {
                	
                	if (!wikiApplication.isUnlocked() && position >= wikiApplication.maxFreeItems) {
    	                layers = new Drawable[2];
    	                layers[1] = res.getDrawable(DrawableIds.locked_overlay);
                	} else {
 	                   layers = new Drawable[] {null};
                	}
 
              
                }
                
                if(linkRecord.picture != null) {
                				if (wikiApplication.sdkVersion >= 4) {
                					layers[0] = DrawableUtil.fromBitmap(res, linkRecord.picture);
                					if (!wikiApplication.isUnlocked() && position >= wikiApplication.maxFreeItems) {
                						// An alpha of 75 out of 255 dims a locked picture beneath
                						// the overlay.
                						layers[0].setAlpha(75);
                					}
                				} else {
                    	               holder.thumbnail.setImageBitmap(linkRecord.picture);
                				}

                } else if (linkRecord.imageFailed){

                    if (wikiApplication.sdkVersion >= 4) {
    					layers[0] = res.getDrawable(DrawableIds.image_failed);
                    } else {
    	                holder.thumbnail.setImageResource(DrawableIds.image_failed);
                    }
                } else if (!linkRecord.imageUrl.contains("http://")) {

                        if (wikiApplication.sdkVersion >= 4) {
                        	layers[0] = res.getDrawable(DrawableIds.image_default);
                        } else {
                            holder.thumbnail.setImageResource(DrawableIds.image_default);
                        }
                        
                } else {
                    
                    if (wikiApplication.sdkVersion >= 4) {
                       	layers[0] = res.getDrawable(DrawableIds.image_loading);
                    } else {
    	                holder.thumbnail.setImageResource(DrawableIds.image_loading);                        
                    }
                    
                    
                    // The millisecond clock ends in 0 on about one call in ten, which lets some
                    // requests go out even while the list is moving.
                    boolean tick = (System.currentTimeMillis() % 10) == 0;
                    if (!isScrolling || tick) {

                        // Request a scaled JPG thumbnail of the image, once per item.
                        if (!wikiApplication.offlineMode && !linkRecord.imageRequested) {
                            // Set before the request so that later binds of this row send nothing
                            // more; only onScrollStateChanged clears it, and only after a failure.
                            linkRecord.imageRequested = true;
                            // The item's id is the request id that onItemLoaded uses to find
                            // this item.
                            HttpResponse.request(this, activity, wikiApplication.serverUrl,
                                        "Command=ScaleImage&usecache=1&maxw=150&maxh=100&if=jpg&imgurl=" + TextUtil.urlEncode(linkRecord.imageUrl), false, false, 30000, linkRecord.id);
                        }

                        
                    }
                }
                
                // A new LayerDrawable is set on each bind, which replaces whatever image the
                // recycled row held.
                if (wikiApplication.sdkVersion >= 4) {
                	holder.thumbnail.setImageDrawable(new LayerDrawable(layers));
                }


                holder.actionButton.setTag(position);
                holder.container.setTag(position);                

                holder.titleText.setText(linkRecord.displayName);
                

                // Display subtitle.                           
                holder.sourceText.setText(linkRecord.bio);

                // The posted_date string has its XX placeholder replaced by joinedAt formatted as
                // full month name, day and four-digit year.
                holder.dateText.setText(activity.getString(DimenIds.posted_date).replace("XX", TextUtil.formatDate(linkRecord.joinedAt, "MMMMM d, yyyy")));
                
            }
    
            return v;
        }
        
        /**
         * Tracks whether the list is moving. On reaching idle, it saves the scroll position and
         * re-arms failed items in the visible range so they can be requested again.
         */
        public final void onScrollStateChanged(AbsListView view, int scrollState) {
            
            switch(scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE: // stopping fling or scroll.
                isScrolling = false;
                // Saved at every stop, so savedFirstVisible and savedTop always reflect the latest
                // resting position.
                saveScrollPosition();
                
                // Reset failed images in the visible range so they are requested again.
                
                for(int i = view.getFirstVisiblePosition(), temp = view.getLastVisiblePosition(); i <= temp; i++) {                    
                    if (i < items.size()) {
                        UserProfile mli = items.get(i);
                        if (mli != null) {
                            if (mli.imageFailed) {
                                    mli.imageFailed = false;
                                    mli.imageRequested = false;
                                    
                             }
                        }
                    }
                }
                
                // Rebinding with isScrolling false and imageRequested cleared lets getView send
                // fresh requests for the re-armed items.
                notifyDataSetChanged();
                
                
                break;
                
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                isScrolling = true;
                break;
                
                 case OnScrollListener.SCROLL_STATE_FLING:
                isScrolling = true;
                break;
                
           
            }
        }
        

        public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                        int totalItemCount) {            
        }
              
        /**
         * Records where the list rests: the position of the first visible row and the top offset
         * of child 0. The offset is 0 when there is no child, and a row scrolled 20 pixels above
         * the top gives -20. Does nothing without a live activity.
         */
        public final void saveScrollPosition() {            
            
            if (activityRef != null) {
                ListActivity activity = activityRef.get();
                if (activity != null) {
                    savedFirstVisible = activity.getListView().getFirstVisiblePosition();                    
                    View mView = activity.getListView().getChildAt(0);
                    savedTop = (mView == null) ? 0 : mView.getTop();   


                }
            }
        }
        @Override
        public final void onError(String error) {
        }
       }
