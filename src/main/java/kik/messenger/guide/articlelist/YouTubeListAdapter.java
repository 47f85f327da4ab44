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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Vector;

import kik.messenger.guide.DimenIds;
import kik.messenger.guide.DrawableIds;
import kik.messenger.guide.LayoutIds;
import kik.messenger.guide.ViewIds;
import kik.messenger.guide.async.HttpResponse;
import kik.messenger.guide.async.ResultListener;
import kik.messenger.guide.config.AnalyticsConfig;
import kik.messenger.guide.model.ContactInfo;
import kik.messenger.guide.util.DrawableUtil;
import kik.messenger.guide.util.TextUtil;
import kik.messenger.guide.wikiApplication;

public final class YouTubeListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, ResultListener{
    /**
     * Set by saveScrollPosition: the first visible row index, and in scrollOffset the top of the
     * list's first child view, or 0 when there is no child.
     */
    public int firstVisiblePosition;
    public int scrollOffset;
    public Vector<ContactInfo> items = new Vector<ContactInfo>();
    public boolean paused = false;
    /**
     * True during touch scroll and fling; getView reads it to throttle thumbnail requests.
     */
    private boolean scrolling = false;
    public long lastFetched;

    public long lastUpdated;
    /**
     * Static, so every instance shares it; it is returned for every row, and with a type count of
     * 1 the only valid value is 0.
     */
    private static int itemViewType = 0;

    /**
     * Held through a weak reference, so the adapter alone does not keep the activity reachable;
     * once it is cleared or collected, getView and saveScrollPosition skip their work.
     */
    private WeakReference<ListActivity> activityRef;

    private LayoutInflater inflater;

    public YouTubeListAdapter(ListActivity activity) {
        activityRef = new WeakReference<ListActivity>(activity);
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Positions at or past the end give null rather than an exception.
        return items != null && position < items.size() ? items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        // -98 is returned only when there is no list; otherwise the id comes from the item.
        return items == null ? -98L : items.get(position).id;
    }

    @Override
    public final int getViewTypeCount() {
        // Must stay above every value getItemViewType returns.
        return 1;
    }

    @Override
    public final int getItemViewType(int position) {
        return itemViewType;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ListActivity activity;
        ArticleDetailViewHolder holder;
        ArticleDetailViewHolder viewHolder;
        Drawable[] layers;
        ContactInfo item;
        Resources resources;

        // Without items or a live activity, the recycled view is handed back as it is.
        if (this.items == null || activityRef == null || (activity = this.activityRef.get()) == null) return convertView;

        Object tag = convertView == null
                ? null
                : convertView.getTag();

        // A recycled view is reused only if its tag is exactly an ArticleDetailViewHolder; any
        // other view is replaced by a newly inflated row, whose child views are looked up once and
        // kept in its tag.
        if (tag != null && tag.getClass() == ArticleDetailViewHolder.class) {
            viewHolder = (ArticleDetailViewHolder)convertView.getTag();
        } else {
            convertView = inflater.inflate(LayoutIds.video_list_item, null);
            holder = new ArticleDetailViewHolder();
            holder.thumbView = (ImageView)convertView.findViewById(ViewIds.thumb);
            holder.actionButton = (Button)convertView.findViewById(ViewIds.action_button);
            holder.container = (LinearLayout)convertView.findViewById(ViewIds.container);
            holder.titleView = (TextView)convertView.findViewById(ViewIds.title);
            holder.sourceView = (TextView)convertView.findViewById(ViewIds.source);
            holder.summaryView = (TextView)convertView.findViewById(ViewIds.summary);
            holder.bodyView = (TextView)convertView.findViewById(ViewIds.body);
            holder.commentsView = (TextView)convertView.findViewById(ViewIds.comments);
            holder.countView = (TextView)convertView.findViewById(ViewIds.count);
            convertView.setTag(holder);
            viewHolder = holder;
        }

        // Positions past the end of the list are not bound, so a recycled view keeps its previous
        // content.
        if (this.items.size() > position) {
            item = this.items.get(position);

            // This runs on every bind, but the button is only removed while it still has a parent.
            if (wikiApplication.sdkVersion <= 3) {
                ViewGroup buttonParent = (ViewGroup)viewHolder.actionButton.getParent();
                if (buttonParent != null) {
                    buttonParent.removeView(viewHolder.actionButton);
                }
                viewHolder.titleView.setClickable(false);
                viewHolder.titleView.setFocusable(false);
                viewHolder.thumbView.setClickable(false);
                viewHolder.thumbView.setFocusable(false);
                viewHolder.container.setClickable(false);
                viewHolder.container.setFocusable(false);
            }

            // Each bind overwrites these tags, so a recycled row always carries its current
            // position.
            viewHolder.actionButton.setTag(Integer.valueOf(position));
            viewHolder.container.setTag(Integer.valueOf(position));
            viewHolder.thumbView.setTag(Integer.valueOf(position));

            resources = activity.getResources();
            layers = null;

            // The thumbnail becomes a LayerDrawable: layer 0 holds the picture chosen below.
            // Example: with maxFreeItems 5 and the app locked, position 5 gets two layers and
            // position 4 gets one.
            if (wikiApplication.sdkVersion >= 4) {
                // Items past the free limit get an overlay layer on top of the thumbnail
                if (!wikiApplication.isUnlocked() && position >= wikiApplication.maxFreeItems) {
                    layers = new Drawable[2];
                    layers[1] = resources.getDrawable(DrawableIds.locked_overlay);
                } else {
                    layers = new Drawable[1];
                }
            }

            if (item.photo != null) {
                if (wikiApplication.sdkVersion >= 4) {
                    layers[0] = DrawableUtil.fromBitmap(resources, item.photo);
                    if (!wikiApplication.isUnlocked()
                            && position >= wikiApplication.maxFreeItems) {
                        // A locked item's photo is drawn at alpha 75 out of 255, under the overlay
                        // layer.
                        layers[0].setAlpha(75);
                    }
                } else {
                    viewHolder.thumbView.setImageBitmap(item.photo);
                }
            } else if (item.imageFailed) {
                if (wikiApplication.sdkVersion >= 4) {
                    layers[0] = resources.getDrawable(DrawableIds.thumb_failed);
                } else {
                    viewHolder.thumbView.setImageResource(DrawableIds.thumb_failed);
                }
            } else if (item.thumbnailUrl.contains("http://")) {
                if (wikiApplication.sdkVersion >= 4) {
                    layers[0] = resources.getDrawable(DrawableIds.thumb_loading);
                } else {
                    viewHolder.thumbView.setImageResource(DrawableIds.thumb_loading);
                }

                // While scrolling, a download is only started about one time in ten
                boolean tick = System.currentTimeMillis() % 10 == 0;

                if ((! scrolling || tick)
                        && ! wikiApplication.imagesDisabled
                        && ! item.imageRequested) {
                    // The flag is set before the request so that binding the same row again starts
                    // no second download; onScrollStateChanged clears it for failed items that are
                    // on screen.
                    item.imageRequested = true;

                    // This adapter is the listener, and the item id travels as the request tag so
                    // onItemLoaded can match the response back to the item.
                    HttpResponse.request(
                            this,
                            activity,
                            item.thumbnailUrl,
                            "",
                            false,
                            true,
                            30000,
                            item.id
                    );
                }
            } else {
                if (wikiApplication.sdkVersion >= 4) {
                    layers[0] = resources.getDrawable(DrawableIds.thumb_default);
                } else {
                    viewHolder.thumbView.setImageResource(DrawableIds.thumb_default);
                }
            }

            if (wikiApplication.sdkVersion >= 4) {
                // A new LayerDrawable on each bind replaces whatever the recycled view showed
                // before.
                viewHolder.thumbView.setImageDrawable(new LayerDrawable(layers));
            }

            viewHolder.titleView.setText(item.title);
            viewHolder.sourceView.setText(item.source);


            int rank = item.durationSeconds;
            String duration;
            // Under a minute, the XX in the format string is replaced by the bare number of
            // seconds.
            if (rank < 60) {
                duration = activity.getString(DimenIds.seconds_format).replace("XX", Integer.toString(rank));
            } else {
                // Length in seconds shown as [hh:]mm:ss
                String prefix = "";
                // Example: 3725 s gives hours 1 and prefix "01:", minutes (3725-3600)/60 = 2 and
                // seconds 5, so "01:02:05"; 75 s gives "01:15". Because rank is at least 60 here,
                // the minutes part is always present.
                int hours = rank / 3600;
                if (hours > 0) {
                    prefix = (hours < 10 ? "0" : "") + hours + ":";
                }
                int minutes = (rank - hours * 3600) / 60;
                if (minutes > 0 || hours > 0) {
                    prefix = prefix + (minutes < 10 ? "0" : "") + minutes + ":";
                }
                int seconds = rank % 60;
                duration = prefix + (seconds < 10 ? "0" : "") + seconds;
            }
            viewHolder.summaryView.setText(duration);

            // The text is a format resource whose XX placeholder is replaced by the formatted view
            // count.
            viewHolder.bodyView.setText( activity.getString(DimenIds.body_format)
                    .replace
                            ("XX", AnalyticsConfig.viewCountFormat.format(item.viewCount))
            );

            // A rating of 0 or less clears the text, so a recycled row does not show another
            // video's rating.
            if (item.rating > 0.0d) {
                viewHolder.commentsView.setText(activity.getString(DimenIds.rating_format).replace("XX", AnalyticsConfig.ratingFormat.format(item.rating)));
            } else {
                viewHolder.commentsView.setText("");
            }
            viewHolder.countView.setText(activity.getString(DimenIds.date_format).replace("XX", TextUtil.formatDate(item.createdAt, "MMMMM d, yyyy")));
        }
        return convertView;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Touch scroll and fling both set scrolling. Idle clears it, saves the scroll position,
        // resets failed items on screen and refreshes the list.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                scrolling = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                scrolling = false;
                saveScrollPosition();

                int lastVisibleItem = view.getLastVisiblePosition();

               // Only failed items are reset; clearing imageRequested as well lets the next
               // getView request them again. Indices past the end of the list are skipped.
               for (int i = view.getFirstVisiblePosition(); i <= lastVisibleItem; i++) {
                    if (i < items.size()) {
                        ContactInfo videoInfo = items.get(i);
                        if (videoInfo != null && videoInfo.imageFailed ) {
                            videoInfo.imageFailed = false;
                            videoInfo.imageRequested = false;
                        }
                    }
                }
                // The rows are redrawn with scrolling false, so getView starts their downloads
                // without the throttle.
                notifyDataSetChanged();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                scrolling = true;
                break;
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
                               int visibleItemCount, int totalItemCount) {
    }

    /**
     * Until attach is called, getView hands recycled views back unfilled and saveScrollPosition
     * does nothing; the items and their photos stay.
     */
    public final void release() {
        this.activityRef = null;
        this.inflater = null;
    }

    /**
     * Binds the adapter to a new activity in the same way as the constructor, keeping the current
     * items.
     */
    public final void attach(ListActivity activity) {
        this.activityRef = new WeakReference<ListActivity>(activity);
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public final void onItemLoaded(HttpResponse response) {
        ContactInfo videoInfo = null;
        // The item is found by a linear scan for the id sent as the request tag; if no item
        // matches, videoInfo stays null.
        long videoId = response.getTag();
        if (this.items != null) {
            for (ContactInfo item : this.items) {
                if (item.id == videoId) {
                    videoInfo = item;
                    break;
                }
            }
        }

        int resultCode = response.getStatus();
        byte[] image = response.getData();
        // A reply with no data is handled like code 2. Codes 1 to 3 mark the item failed only if it has no
        // photo yet. Code 4 carries the image bytes.
        switch (response.getResult() == null ? 2 : resultCode) {
            // Codes outside 1 to 4 match no case and only lead to the refresh at the end.
            case 1:
            case 2:
            case 3:
                // An item that already has a photo keeps it, so a late failure never replaces a
                // good image with the failed one.
                if (videoInfo != null && videoInfo.photo == null) {
                    videoInfo.imageFailed = true;
                }
                break;
            case 4:
                int length = response.getLength();


                if (videoInfo != null) {
                    // An item that already has a photo keeps it, and the method returns before the
                    // refresh at the end.
                    if (videoInfo.photo != null) {
                        Log.e("fanapp", "onHTTPRequestDone() for YouTubeVideo id " + Long.toString(videoId) + ": mGalleryBitmap was not null! Ignoring data.");
                        return;
                    }

                    if (image == null) {
                        videoInfo.photo = null;
                        videoInfo.imageFailed = true;
                        Log.w("fanapp", "YouTubeListAdapter.onHTTPRequestDone: Video " + videoInfo.title + " of size " + length + " had null imageData.");
                        break;
                    }

                    // Only lengths from 5 to 80000 bytes are decoded; for example, a 90000-byte or
                    // a 3-byte reply marks the item failed without decoding.
                    if (length > 80000 || length < 5) {
                        videoInfo.photo = null;
                        videoInfo.imageFailed = true;
                        Log.w("fanapp", "YouTubeListAdapter.onHTTPRequestDone: Video " + videoInfo.title + " of size " + length + " is odd. Ignoring.");
                    } else {
                        try {
                            // Only the first length bytes of the data are decoded, using the
                            // application's static bitmap options.
                            videoInfo.photo = BitmapFactory.decodeByteArray(image, 0, length, wikiApplication.bitmapOptions);
                        } catch (Throwable e) {
                            videoInfo.photo = null;
                            videoInfo.imageFailed = true;
                            Log.e("fanapp", "Image " + Long.toString(videoId) + " threw " + e);
                        }

                        // decodeByteArray returns null for data it cannot decode, and that is
                        // treated as a failure too.
                        if (videoInfo.photo == null) {
                            videoInfo.imageFailed = true;
                        }
                    }
                } else {
                    Log.e("fanapp", "onHTTPRequestDone() for YouTubeVideo id " + Long.toString(videoId) + " was null!");
                }
                break;
        }
        if (this.items != null) {
            // The refresh makes getView redraw the row with the new photo or the failed image.
            notifyDataSetChanged();
        }
    }

    /**
     * Results delivered for an index are ignored here.
     */
    @Override
    public final void onItemLoadedAt(HttpResponse response, int index) {
    }

    /**
     * Errors reported through this callback are ignored, so the item stays marked as requested.
     */
    @Override
    public final void onError(String error) {
    }

    /**
     * Example: if row 12 is first and half scrolled off, firstVisiblePosition becomes 12 and
     * scrollOffset becomes the negative top of that child.
     */
    public final void saveScrollPosition() {
        ListActivity activity;
        if (activityRef != null && (activity = activityRef.get()) != null) {
            firstVisiblePosition = activity.getListView().getFirstVisiblePosition();

            View v = activity.getListView().getChildAt(0);
            scrollOffset = (v == null) ? 0 : v.getTop();
        }
    }

}
