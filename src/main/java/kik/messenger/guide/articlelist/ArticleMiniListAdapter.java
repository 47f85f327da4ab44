package kik.messenger.guide.articlelist;

import android.app.ListActivity;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Vector;

import kik.messenger.guide.DimenIds;
import kik.messenger.guide.DrawableIds;
import kik.messenger.guide.LayoutIds;
import kik.messenger.guide.ViewIds;
import kik.messenger.guide.async.HttpResponse;
import kik.messenger.guide.async.ResultListener;
import kik.messenger.guide.model.SortableItem;
import kik.messenger.guide.config.AnalyticsConfig;
import kik.messenger.guide.util.TextUtil;
import kik.messenger.guide.wikiApplication;

///<summary>
/// List adapter which contains a list of ArticleMinis.
///</summary>                                                                                                                                 
public final class ArticleMiniListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, ResultListener {

	/**
	 * Rows shown by the list; thumbnail replies are matched against these first, by key.
	 */
	public Vector<SortableItem> articles = new Vector<SortableItem>();

	// extra articles, also searched when a thumbnail arrives.
	public Vector<SortableItem> extraArticles;

	/**
	 * Must stay below getViewTypeCount(), which is 1, so only 0 is valid.
	 */
	private static int itemViewType = 0;

	/**
	 * Held weakly so the adapter does not keep a destroyed activity alive.
	 */
	private WeakReference<ListActivity> activityRef;

	private int mode;
	// mode: 0 = rank, 1 = date, 2 = proximity, 3 = no detail line

	private LayoutInflater inflater = null;

	public long listTimestamp;

	public boolean windowFocused = false;
	public long lastRefreshTime;

	public boolean scrolling = false;
	public int firstVisiblePosition;
	public int scrollOffset;

	///<summary>
	/// Constructor
	///</summary>                                                                                                                                 	
	public ArticleMiniListAdapter(ListActivity activity, int mode) {
		activityRef = new WeakReference<ListActivity>(activity);
		this.mode = mode;
		inflater = LayoutInflater.from(activity);
	}

	///<summary>
	/// # of list rows in the lsit
	///</summary>
	@Override
	public final int getCount() {
		return articles == null ? 0 : articles.size(); 
	}

	///<summary>
	/// get item at index
	///</summary>
	@Override
	public final Object getItem(int position) {
		return (articles != null && position < articles.size()) ? articles.get(position) : null;
	}

	///<summary>
	/// get item view type at index
	///</summary>
	@Override
	public final int getItemViewType(int position) {
		return itemViewType;
	}

	///<summary>
	/// get number of different list item types, currently 1.
	///</summary>
	@Override
	public final int getViewTypeCount() {
		return 1;
	}

	///<summary>
	/// Returns the list item ID of a particular list row, which is the key of the item in it.
	///</summary>                                                                                                                                 
	@Override
	public final long getItemId(int position) {
		// Positions past the end give -98 instead of throwing.
		return articles == null || position >= articles.size() ? -98 : articles.get(position).key;
	}

	///<summary>
	/// Create the views for the row at index
	///</summary>
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		// With no activity (cleared or collected), convertView is returned unbound, possibly null.
		if (articles == null || activityRef == null) return convertView;
		ListActivity activity = activityRef.get();
		if (activity == null) return convertView;

		long now = System.currentTimeMillis();

		Object tag = convertView == null ? null : convertView.getTag();
		ArticleMiniViewHolder holder;

		// allocate resources once, unless the view was reused
		if (tag == null || tag.getClass() != ArticleMiniViewHolder.class) {
			View view = inflater.inflate(LayoutIds.articlemini, null);
			holder = new ArticleMiniViewHolder();
			holder.imageView = (ImageView)view.findViewById(ViewIds.thumbnail);
			holder.titleView = (TextView)view.findViewById(ViewIds.title);
			holder.authorView = (TextView)view.findViewById(ViewIds.author);
			holder.dateView = (TextView)view.findViewById(ViewIds.date);
			view.setTag(holder);
			convertView = view;
		} else {
			holder = (ArticleMiniViewHolder) tag;
		}

		if (articles.size() > position) {
			SortableItem item = articles.get(position);

			if (item.thumbnail != null) {
				holder.imageView.setImageBitmap(item.thumbnail);
			} else  {
				if (item.imageFailed) {
					// else we tried to load the thumbnail but there was none so the icon is just this default image
					holder.imageView.setImageResource(DrawableIds.clouds_oval);
				} else {
					if (item.imageUrl.contains("http://")) {
						holder.imageView.setImageBitmap(null);
						// True when the millisecond clock ends in 0, so about one call in ten
						// fetches even during a scroll.
						boolean tick = ((System.currentTimeMillis()%10) == 0);
						if (!scrolling || tick) {
							if (!wikiApplication.imagesDisabled && !item.imageRequested) {
								// Marks the request as in flight so later getView calls for this
								// row do not fetch it again.
								item.imageRequested = true; 
								// Scale 0 counts as 1.5, giving 150/1.5 = 100 pixels; scale 2
								// gives 75.
								int thumbHeight = (int) (150 / (item.weight == 0 ? 1.5 : item.weight));
								boolean useCache = (mode == 0 || mode == 3);
								// The item key is the request id, which onItemLoaded uses to find
								// the item; timeout is 30 seconds.
								HttpResponse.request(this,activity,wikiApplication.serverUrl, "Command=ScaleImage&usecache=" + (useCache ? "1" : "0") + "&maxw=150&maxh=" + thumbHeight + "&if=jpg&imgurl=" + TextUtil.urlEncode(item.imageUrl),false,false,30*1000,item.key);
							}
						}
					} else {
						// thumbnail is not a URL.  something is wrong.  just use broken-image icon.
						holder.imageView.setImageResource(DrawableIds.brokenimage);
					}
				}
			}

			holder.titleView.setText(item.code);
			// The literal text "null" means no author.
			String author = item.label.equals("null") ? "" : item.label;
			holder.authorView.setText(author);

			switch (mode) {
			case 0: // rank
				holder.dateView.setText(activity.getString(DimenIds.rankpattern).replace("XX", AnalyticsConfig.rankFormat.format(item.rank)));
				break;
			case 1: // date
				// Subtracting serverTimeOffset puts the local clock on server time before taking
				// the age.
				String age = TextUtil.formatElapsed(now - wikiApplication.serverTimeOffset - item.createdAt, wikiApplication.elapsedFormat);
				holder.dateView.setText(activity.getString(DimenIds.datepattern).replace("XX", age));
				break;
			case 2: // proximity

				double dist = 0.0;
				String disttxt = "";
				if (AnalyticsConfig.useMiles()) {
					// kilometres to miles
					dist = item.value*0.621371192;
					disttxt = AnalyticsConfig.distanceFormat.format(dist);
					holder.dateView.setText(activity.getString(DimenIds.proximityimperial).replace("XX", disttxt));
				}
				else {
					dist = item.value;
					disttxt = AnalyticsConfig.distanceFormat.format(dist);
					holder.dateView.setText(activity.getString(DimenIds.proximitymetric).replace("XX", disttxt));
				}
				break;
			case 3: // no detail line
				holder.authorView.setMaxLines(3);
				ViewGroup parent2 = (ViewGroup) holder.dateView.getParent();
				if (parent2 != null) parent2.removeView(holder.dateView);
				break;
			}

		}
		return convertView;
	}

	///<summary>
	/// unused
	///</summary>	
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	///<summary>
	/// When you scroll the view, we don't want every thumbnail to be freakin loading.
	/// Save the current scroll position when scrolling stops.
	///</summary>                                                                                                                                 
	@Override
	public final void onScrollStateChanged (AbsListView view, int scrollState) {
		switch (scrollState) {

		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // grabbed
			scrolling = true;
			break;

		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			scrolling = true;
			break;

		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

			// Clearing the flag lets the rebinding from notifyDataSetChanged start fetches skipped
			// while scrolling.
			scrolling = false;
			saveScrollPosition();

			// Let failed thumbnails of the visible rows be loaded again.
			int start = view.getFirstVisiblePosition();
			int lasti = view.getLastVisiblePosition();
			for (int i=start; i<=lasti; i++) {
				if (i < articles.size()) {
					SortableItem item = articles.get(i);
					// Clearing imageFailed and imageRequested makes getView request the thumbnail again.
					if (item != null && item.imageFailed) {
						item.imageFailed = false;
						item.imageRequested = false;
					}
				}
			}

			notifyDataSetChanged();
			break;
		}
	}

	///<summary>
	/// drops the references to the activity and the inflater
	///</summary>	
	public final void clearActivity() {
		// Until attachActivity is called, getView leaves rows unbound.
		activityRef = null;
		inflater = null;
	}

	///<summary>
	/// restore activity
	///</summary>	
	public final void attachActivity(ListActivity act) {
		activityRef = new WeakReference<ListActivity>(act);
		inflater = LayoutInflater.from(act);
	}

	///<summary>
	/// Triggered when a thumbnail request is done.  Stores the decoded thumbnail, or marks the thumbnail as failed.
	///</summary>
	@Override
	public final void onItemLoaded(HttpResponse resp) {

		long key = resp.getTag();
		// A reply for an item in neither list is only logged.
		SortableItem obj = SortableItem.findByKey(articles, key);
		if (obj == null) {
			obj = SortableItem.findByKey(extraArticles, key);
		}

		byte[] image = resp.getData();
		// without a result the status is 2, a failed thumbnail.
		int status = resp.getResult() == null ? 2 : resp.getStatus();

		switch (status) {
		case 3:
		case 2:
		case 1:
			// mark the thumbnail as failed
			if (obj != null && obj.thumbnail == null) obj.imageFailed = true;
			break;

		case 4: // thumbnail received

			int size = resp.getLength();

			if (obj != null) {

				if (obj.thumbnail != null) {
					Log.w("fanapp", "onHTTPRequestDone() for ArticleMini id " + key + ": mGalleryBitmap was not null! Ignoring data.");
					// Returns without refreshing the list, since nothing changed.
					return;
				}

				if (image == null) {
					obj.thumbnail = null;
					obj.imageFailed = true;
					Log.e("fanapp", "ArticleMiniListAdapter.onHTTPRequestDone: am " + obj.code + " of size " + size + " had null imageData.");
				} else if (size > 40000 || size < 5) {
					obj.thumbnail = null;
					obj.imageFailed = true;
					Log.e("fanapp", "ArticleMiniListAdapter.onHTTPRequestDone: am " + obj.code + " of size " + size + " is odd. Ignoring.");
				} else {
					try {
						// Decodes getLength() bytes, not the whole array.
						obj.thumbnail = BitmapFactory.decodeByteArray(image, 0, size, wikiApplication.bitmapOptions);
					} catch (Throwable t) {
						obj.thumbnail = null;
						obj.imageFailed = true;
						Log.e("fanapp", "Image " + key + " threw " + t);
					}
					// decodeByteArray returns null for data it cannot decode, which counts as a
					// failure.
					if (obj.thumbnail == null) obj.imageFailed = true;
				}
			} else {
				Log.e("fanapp", "onHTTPRequestDone() for ArticleMini id " + key + " was null!");
			}
			break;
		}

		if (articles != null) notifyDataSetChanged();
	}

	///<summary>
	///Unused
	///</summary>                                                                                                                                 	
	@Override
	public final void onItemLoadedAt(HttpResponse response, int percent) {
	}

	///<summary>
	/// onError unused
	///</summary>                                                                                                                                 
	@Override
	public final void onError(String message) {
	}

	///<summary>
	/// Save the current scroll position.
	///</summary>                                                                                                                                 
	public final void saveScrollPosition() {
		if (activityRef != null) {
			ListActivity activity = activityRef.get();
			if (activity != null) {
				// Together with scrollOffset, this is the pair ListView.setSelectionFromTop takes.
				firstVisiblePosition = activity.getListView().getFirstVisiblePosition();
				View v = activity.getListView().getChildAt(0);
				// Top of the first child in pixels; negative when that row is partly scrolled off.
				scrollOffset = (v == null) ? 0 : v.getTop();
			}
		}
	}

}
