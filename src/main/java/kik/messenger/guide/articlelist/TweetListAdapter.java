/*
 * Adapts a vector of ListItem tweets to a list view and, for locked users, cuts the list off with
 * a trailing "more" row. getView binds rows through view holders and starts avatar downloads on
 * demand, passing each tweet's sortKey as the request tag. onItemLoaded uses that tag to find the
 * tweet again, decodes the bitmap or sets imageFailed, then refreshes the list. Scroll state feeds
 * back into binding: while isScrolling is true few downloads start, and when scrolling goes idle
 * the visible failed rows are reset so their next bind retries. The activity is held weakly and
 * can be swapped through detach and attach; while it is missing, getView returns convertView
 * unchanged.
 */
package kik.messenger.guide.articlelist;

import android.app.ListActivity;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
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
import kik.messenger.guide.activity.wiki_TwitterTweets;
import kik.messenger.guide.async.HttpResponse;
import kik.messenger.guide.async.ResultListener;
import kik.messenger.guide.billing.BillingManager;
import kik.messenger.guide.model.ListItem;
import kik.messenger.guide.util.TextUtil;
import kik.messenger.guide.wikiApplication;

public final class TweetListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, ResultListener {

    private LayoutInflater inflater;
    /**
     * getView and saveScrollPosition both bail out when this is null (after detach) or when the
     * referenced activity is gone.
     */
    private WeakReference<ListActivity> activityRef;

    public long oldestFetchMillis;
    public long lastFetchMillis;

    public Vector<ListItem> tweets;
    public boolean windowFocused;
    /**
     * Written by saveScrollPosition: the adapter position of the first visible row, and below it
     * that row's top offset in pixels.
     */
    public int savedFirstVisible;
    public int firstVisibleOffset;
    public boolean isScrolling;

    /**
     * Values returned by getItemViewType; getView tells recycled rows apart by their holder class
     * rather than by these.
     */
    private static int ITEM_TYPE_TWEET = 0;
    private static int ITEM_TYPE_MORE = 1;


    // Without unlocking, only the first maxFreeItems entries are listed, followed by a "more" row.
    private boolean shouldShowMoreRow(){
	// Example: with maxFreeItems 20 and 25 tweets, a locked app gets true; with exactly 20 tweets
	// it gets false and no more row appears.
	return (!wikiApplication.isUnlocked() && tweets != null &&
		tweets.size() > wikiApplication.maxFreeItems);
    }

    public TweetListAdapter(ListActivity act) {
	this.tweets = new Vector<ListItem>();
	this.windowFocused = false;
	this.isScrolling = false;
	this.activityRef = new WeakReference<ListActivity>(act);
	this.inflater = LayoutInflater.from(act);
    }

    @Override
    public final int getCount() {
	if (tweets == null) return 0;
	if (!shouldShowMoreRow()) return tweets.size();
	// With maxFreeItems 20 and 25 tweets this gives 21 rows, where position 20 is the more row.
	return wikiApplication.maxFreeItems + 1;
    }

    @Override
    public final Object getItem(int position) {
	// Looks only at the vector, so it answers by tweet position whether or not a more row is shown
	// at that position.
	if (tweets == null || (position >= tweets.size())) return null;
	return tweets.get(position);
    }

    @Override
    public final long getItemId(int position) {
	if (tweets == null) return -98;
	if (!shouldShowMoreRow()) return tweets.get(position).sortKey;
	// The more row has no tweet, so it takes BillingManager.UNKNOWN_REQUEST_ID as its id instead
	// of a sortKey.
	if (position >= wikiApplication.maxFreeItems) return BillingManager.UNKNOWN_REQUEST_ID;
	return tweets.get(position).sortKey;
    }

    @Override
    public final int getItemViewType(int position) {
	if (tweets == null) return ITEM_TYPE_TWEET;
	if (!shouldShowMoreRow()) return ITEM_TYPE_TWEET;
	if (position >= wikiApplication.maxFreeItems) return ITEM_TYPE_MORE;
	return ITEM_TYPE_TWEET;
    }

    @Override
    public final void onError(String error) {

    }


    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
	if (tweets == null)
	    return convertView;
	if (activityRef == null)
	    return convertView;
	final ListActivity act = activityRef.get();
	if (act == null)
	    return convertView;

	long currentTimeMillis = System.currentTimeMillis();

	// The tag is either a LabelHolder or an AltItemViewHolder, and it decides whether the recycled
	// view can be reused for this row's type.
	Object object = (convertView == null) ? null : convertView.getTag();

	// More row.

	if (getItemViewType(position) == ITEM_TYPE_MORE) {

	    // XX becomes the full tweet count (25 in the example above), not the number of hidden
	    // tweets.
	    String moreText = act.getString(DimenIds.more_tweets_format).replace("XX", Integer.toString(tweets.size()));

	    LabelHolder holder = null;
	    // The class must match exactly, so a recycled tweet row is never reused as a more row; a
	    // fresh layout is inflated instead.
	    if (object != null && object.getClass() == LabelHolder.class) {
		holder = (LabelHolder) object;
	    } else {
		holder = new LabelHolder();
		convertView = inflater.inflate(LayoutIds.list_more_item, null);
		holder.labelView = (TextView) convertView.findViewById(ViewIds.more_label);
		convertView.setTag(holder);
	    }
	    holder.labelView.setText(moreText);
	    return convertView;
	}

	// Normal item view.

	AltItemViewHolder holder2 = null;
	if (object != null && object.getClass() == AltItemViewHolder.class) {
	    holder2 = (AltItemViewHolder) convertView.getTag();
	} else {
	    convertView = inflater.inflate(LayoutIds.tweet_item, null);
	    holder2 = new AltItemViewHolder();
	    holder2.thumbnail = (ImageView) convertView.findViewById(ViewIds.tweet_image);
	    holder2.bodyText = (TextView) convertView.findViewById(ViewIds.tweet_text);
	    holder2.sourceText = (TextView) convertView.findViewById(ViewIds.tweet_author);
	    holder2.timeText = (TextView) convertView.findViewById(ViewIds.tweet_time);
	    convertView.setTag(holder2);
	}

	// Guards against the vector shrinking between getCount and this bind; the holder is already
	// set up, so the row is simply returned unfilled.
	if (tweets.size() <= position)
	    return convertView;

	ListItem item = tweets.get(position);

	if (item.avatar != null) {
	    holder2.thumbnail.setImageBitmap(item.avatar);
	} else {
	    // imageFailed marks a failed download. The failure image stays until scrolling stops and
	    // clears the flag.
	    if (item.imageFailed) {
		holder2.thumbnail.setImageResource(DrawableIds.image_failed);
	    } else {
		if (item.avatarUrl.contains("http://")) {
		    holder2.thumbnail.setImageBitmap(null);
		    // While scrolling, only roughly one call in ten starts a download.
		    boolean tick = System.currentTimeMillis() % 10L == 0L;
		    if (!isScrolling || tick) {
		       if (!wikiApplication.imagesDisabled) {
			   // imageRequested is set before the request so later rebinds of this row don't start a
			   // second download.
			   if (!item.imageRequested) {
			       item.imageRequested = true;
			       // sortKey is passed as the request id so onItemLoaded can find this tweet again
			       // through getTag.
			       HttpResponse.request(this, act, item.avatarUrl, "", false, true, 30000, item.sortKey);
			   }
		       }
		    }
		} else {
		    holder2.thumbnail.setImageResource(DrawableIds.no_image);
		}
	    }
	}

	// On SDK 3 and below the text is set without spans, so there is no link colouring and no query
	// highlighting.
	if (wikiApplication.sdkVersion <= 3) {
	    holder2.bodyText.setText(item.text);
	} else {
	    holder2.bodyText.setText(item.text, TextView.BufferType.SPANNABLE);
	    // The cast holds because the text was set with BufferType.SPANNABLE just above.
	    Spannable spannable = (Spannable) holder2.bodyText.getText();
	    if (item.status != null && (item.status.contains("http://") || item.status.contains("https://"))) {
		// indexOf finds only the first occurrence of the link in the text; if the link is not in
		// the text, nothing is coloured.
		int linkStart = item.text.indexOf(item.status);
		if (linkStart != -1) {
		    // The colour is opaque ARGB.
		    spannable.setSpan(new ForegroundColorSpan(0xFF0084B4), linkStart, linkStart + item.status.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	    }
	    // The activity must be a wiki_TwitterTweets, because its query field supplies the terms to
	    // highlight.
	    ListItem.highlightMatches(spannable, item, ((wiki_TwitterTweets) act).query);
	}

	holder2.sourceText.setText(item.author);

	// postedAt is compared as a millisecond timestamp against the clock corrected by the server
	// offset.
	long saneCurrentTime = currentTimeMillis - wikiApplication.serverTimeOffset;

	// 30 days is 2,592,000,000 ms, which exceeds Integer.MAX_VALUE; the L suffix keeps the product
	// in long arithmetic. Posts newer than that show elapsed time, and older ones show a full
	// date.
	if (saneCurrentTime -item.postedAt < 30 * 24 * 60 * 60 * 1000L) {
	    String timeAge = TextUtil.formatElapsed(saneCurrentTime - item.postedAt, wikiApplication.elapsedFormat);
	    holder2.timeText.setText(act.getString(DimenIds.time_ago_format).replace("XX", timeAge));
	} else {
	    String dateStr = TextUtil.formatDate(item.postedAt, "MMMMM d, yyyy");
	    holder2.timeText.setText(act.getString(DimenIds.date_format).replace("XX", dateStr));
	}
	return convertView;
    }

    @Override
    public final void onItemLoaded(HttpResponse lt) {
	// Linear search by sortKey, which takes the first match; tweet stays null if the tweet has
	// since left the vector.
	long sortKey = lt.getTag();
	ListItem tweet = null;
	if (tweets != null) {
            for (ListItem t : tweets) {
		if (t.sortKey == sortKey) {
                    tweet = t;
                    break;
		}
            }
	}

	byte[] imageData = lt.getData();
	// A response with no result is treated as status 2, which lands in the failure branch below.
	int statusCode = (lt.getResult() == null) ? 2 : lt.getStatus();

	switch (statusCode) {
	// Statuses 1 to 3 mark the tweet failed unless it already has an avatar; statuses not listed
	// here change nothing but still trigger the refresh at the end.
	case 1:
	case 2:
	case 3:
	{
	    if (tweet != null) {
		if (tweet.avatar == null) {
                    tweet.imageFailed = true;
		}
	    }
	}
	break;
	case 4:
	{
	    // The decode below reads only this many bytes of imageData.
	    int numReadBytes = lt.getLength();
	    if (tweet == null) {
		Log.e("fanapp", "onHTTPRequestDone() for WikiTweet id " + sortKey +
                        " was null!");
		break;
	    }
	    if (tweet.avatar != null) {
		Log.e("fanapp", "onHTTPRequestDone() for WikiTweet id " + sortKey +
                        ": mGalleryBitmap was not null! Ignoring data.");
		// Returns rather than breaks, so the existing avatar is kept and no refresh is triggered.
		return;
	    }

	    if (imageData == null) {
		tweet.avatar = null;
		tweet.imageFailed = true;
		Log.e("fanapp", "TwitterListAdapter.onHTTPRequestDone: Tweet " + tweet.text +
                        " of size " + numReadBytes + " had null imageData.");
		break;
	    }

            // Payloads outside 5 to 120000 bytes are rejected without decoding.
            if (numReadBytes > 120000 || numReadBytes < 5) {
		Log.e("fanapp", "TwitterListAdapter.onHTTPRequestDone: Tweet " + tweet.text +
                        " of size " + numReadBytes + " is odd. Ignoring.");
		tweet.avatar = null;
		tweet.imageFailed = true;
		break;
            }


	    try {
		// decodeByteArray returns null for data it cannot decode. Catching Throwable also covers
		// OutOfMemoryError from large bitmaps.
		tweet.avatar = BitmapFactory.decodeByteArray(imageData, 0, numReadBytes,
                        wikiApplication.bitmapOptions);
	    } catch (Throwable ex) {
		tweet.avatar = null;
		tweet.imageFailed = true;
		Log.e("fanapp", "Image " + sortKey + " threw " + ex);
	    }

	    if (tweet.avatar == null) {
		// Decoding failed.
		tweet.imageFailed = true;
	    }
	}
	break;
	default:
	    break;
	}
	// Rebinding draws the new avatar, or the failure image when imageFailed is set.
	if (tweets != null) notifyDataSetChanged();
    }

    @Override
    public final void onItemLoadedAt(HttpResponse lt, int pos) {

    }

    @Override
    public final void onScroll(AbsListView view, int firstVisible, int visCount, int totalCount) {

    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
	switch (scrollState) {
	case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
	    isScrolling = true;
	    break;
	case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
	    isScrolling = true;
	    break;
	case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
	    isScrolling = false;
	    // Saved on each transition to idle, so savedFirstVisible reflects the last resting
	    // position.
	    saveScrollPosition();
	    int firstVisibleItem = view.getFirstVisiblePosition();
	    int lastVisibleItem = view.getLastVisiblePosition();
	    // Failed rows that are visible when scrolling stops lose imageFailed and imageRequested, so the next
	    // bind retries the download.
	    for (int index = firstVisibleItem; index <= lastVisibleItem; ++index) {

		// The last visible index can reach the more row, which has no tweet behind it at that
		// position; the bound check keeps the index inside the vector.
		if (index < tweets.size()) {
		    ListItem item = tweets.get(index);

		    if (item != null && item.imageFailed) {
			item.imageFailed = false;
			item.imageRequested = false;
		    }
		}
	    }

	    // Refreshes even when nothing was reset, so rows skipped by the download tick during the
	    // scroll get another chance to request.
	    notifyDataSetChanged();
	    break;
	default:
	}
    }

    public final void detach() {
	// After this, getView returns convertView untouched until attach supplies a new activity and
	// inflater.
	activityRef = null;
	inflater = null;
    }

    public final void attach(ListActivity act) {
	activityRef = new WeakReference<ListActivity>(act);
	inflater = LayoutInflater.from(act);
    }

    public final void saveScrollPosition() {
	ListActivity act = activityRef == null ? null: activityRef.get();
	if (act == null)
	    return;
	savedFirstVisible = act.getListView().getFirstVisiblePosition();
	View firstView = act.getListView().getChildAt(0);
	// getTop can be negative when the first row is partly scrolled off the top; a list with no
	// children gives 0.
	firstVisibleOffset = (firstView == null)? 0: firstView.getTop();
    }
}
