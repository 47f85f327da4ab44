/*
 * Shows a list of title strings in inflated title rows and tracks scrolling for a ListActivity.
 * getView reuses recycled rows through a ViewHolder tag and tags the label, and on newer SDKs the
 * row button, with the title. The scroll listener raises scrolling during touch scrolls and
 * flings; when the list settles, it records the first visible row and its pixel offset. release
 * drops the activity and inflater, so attach must run before new rows are inflated again.
 */
package kik.messenger.guide.articlelist;

import android.app.ListActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Vector;

import kik.messenger.guide.LayoutIds;
import kik.messenger.guide.ViewIds;
import kik.messenger.guide.util.TextUtil;
import kik.messenger.guide.wikiApplication;

public final class StringListAdapter extends BaseAdapter implements
        OnScrollListener {
  private static int itemViewType = 0;
  public Vector<String> items;
  public int scrollIndex;
  public int scrollTop;
  public boolean loaded;
  public boolean scrolling;
  private LayoutInflater inflater;

  private WeakReference<ListActivity> activityRef;

  public StringListAdapter(ListActivity activity) {
    super();

    items = new Vector<String>();
    loaded = false;
    scrolling = false;
    activityRef = new WeakReference<ListActivity>(activity);
    inflater = LayoutInflater.from(activity);
  }

  @Override
  public final int getCount() {
    return (items == null) ? 0 : items.size();
  }

  @Override
  public final Object getItem(int position) {
    return ((items != null) && (position < items.size())) ? items.get(position)
            : null;
  }
  @Override
  public final long getItemId(int position) {
    // Ids come from hashing the title text, so they follow the string rather than its position; an
    // out-of-range position or a null list gives -98.
    return ((items != null) && (position < items.size())) ?
      TextUtil.hash(items.get(position)) : -98;
  }

  @Override
  public final int getItemViewType(int position) {
    return itemViewType;
  }

  @Override
  public final View getView(int position, View convertView,
          ViewGroup parentView) {
    if (items != null) {
      ViewHolder vh = null;

      // A recycled row is reused only if its tag is exactly a ViewHolder; otherwise a fresh title
      // row is inflated and tagged.
      if (convertView == null || convertView.getTag() == null
              || convertView.getTag().getClass() != ViewHolder.class) {
        convertView = inflater.inflate(LayoutIds.titleRow, null);
        vh = new ViewHolder();
        vh.label = (TextView) convertView.findViewById(ViewIds.title);
        vh.button = (Button) convertView.findViewById(ViewIds.rowButton);
        convertView.setTag(vh);
      } else {
        // already have a view
        vh = (ViewHolder) convertView.getTag();
      }

      if (items.size() > position) {
        String title = items.get(position);

        vh.label.setText(title);
        vh.label.setTag(title);
        if (wikiApplication.sdkVersion <= 3) {
          // drop the row's button and make the label inert
          final ViewGroup parent = (ViewGroup) vh.button.getParent();
          // The parent check covers recycled rows whose button was already removed on an earlier
          // pass.
          if (parent != null) {
            parent.removeView(vh.button);
          }
          vh.label.setClickable(false);
          vh.label.setFocusable(false);
        } else {
          vh.button.setTag(title);
        }
      }
    }
    return convertView;
  }

  @Override
  public final int getViewTypeCount() {
    return 1;
  }

  @Override
  public final void onScroll(AbsListView view, int firstVisibleItem,
          int visibleItemCount, int totalItemCount) {
  }

  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState) {
    switch (scrollState) {
    case OnScrollListener.SCROLL_STATE_FLING:
      scrolling = true;
      break;
    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
      scrolling = true;
      break;
    case OnScrollListener.SCROLL_STATE_IDLE:
      scrolling = false;
      // Saved only when scrolling stops, so the recorded row and offset reflect where the list
      // came to rest.
      saveScrollPosition();
      break;
    }
  }

  public final void release() {
    activityRef = null;
    inflater = null;
  }

  public final void attach(ListActivity activity) {
    activityRef = new WeakReference<ListActivity>(activity);
    inflater = LayoutInflater.from(activity);
  }

  public final void saveScrollPosition() {
    // activityRef is null after release, and then nothing is recorded.
    if (activityRef != null) {
      ListActivity activity = activityRef.get();
      if (activity != null) {
        scrollIndex = activity.getListView().getFirstVisiblePosition();
        View firstChild = activity.getListView().getChildAt(0);
        // scrollTop is the pixel top of the first visible child, or 0 when the list has no
        // children.
        scrollTop = (firstChild == null) ? 0 : firstChild.getTop();
      }
    }
  }
}
