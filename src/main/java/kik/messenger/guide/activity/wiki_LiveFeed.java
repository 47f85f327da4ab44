/*
 * Shows a list of recently viewed articles fetched from the server, keeping one list adapter on
 * the application object so later instances of this screen reuse it. onResume attaches or creates
 * that shared adapter, and when it holds no articles it starts an HTTP request. The result arrives
 * in onItemLoaded, which parses a binary reply into the adapter's two lists and refreshes the
 * title through updateCount. Clicking an item selects the article and opens the tabbed article
 * screen. The clear menu item empties the list and reruns onResume, which can start a new fetch.
 * onDestroy detaches the adapter and drops its reference.
 */
package kik.messenger.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import kik.messenger.guide.DimenIds;
import kik.messenger.guide.MenuIds;
import kik.messenger.guide.ViewIds;
import kik.messenger.guide.async.HttpResponse;
import kik.messenger.guide.async.ResultListener;
import kik.messenger.guide.articlelist.ArticleMiniListAdapter;
import kik.messenger.guide.config.AnalyticsConfig;
import kik.messenger.guide.model.SortableItem;
import kik.messenger.guide.wikiApplication;
import kik.messenger.guide.ads.ActivityLifecycleHelper;

public class wiki_LiveFeed extends _wiki_BonfireListActivity implements View.OnClickListener, ResultListener
{
  /**
   * Set only in onDestroy.
   */
  boolean destroyed = false;
  int count = 0;
  Handler handler;

  final void updateCount()
  {
    // In the empty case the title changes only after a successful parse has set triedFetching, and
    // the empty text is cleared only when no requests are pending.
    if (adapter == null || adapter.articles.size() <= 0)
    {
      if (triedFetching)
      {
        this.titleView.setText(DimenIds.EMPTY_TITLE);
      }
      if (HttpResponse.getPending().size() == 0)
      {
        this.emptyView.setText("");
      }
    }
    else
    {
      // The XX placeholder is filled with the formatted size of articles alone, so items held in
      // extraArticles never count toward the number shown.
      this.titleView.setText(getString(DimenIds.ARTICLE_COUNT_TEMPLATE).replace("XX", AnalyticsConfig.numberFormat.format(adapter.articles.size())));
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public final void onError(String message)
  {
    this.titleView.setText(message);
  }

  ArticleMiniListAdapter adapter;
  HttpResponse request;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (data != null)
      data.getExtras();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.handler = new Handler();
    EverySecondTask task = new EverySecondTask(this, this);
    // Posted once, half a second after creation.
    this.handler.postDelayed(task, 500L);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(MenuIds.LIVE_FEED_MENU, menu);
    return true;
  }

  @Override
  protected void onDestroy()
  {
    if (adapter != null)
    {
      adapter.clearActivity();
    }
    // Later callbacks such as onItemLoaded and onWindowFocusChanged check for a null adapter, so
    // they do nothing once the screen is destroyed.
    adapter = null;
    this.destroyed = true;
    super.onDestroy();
  }

  @Override
  protected void onListItemClick(ListView listView, View view, int position, long id)
  {
    super.onListItemClick(listView, view, position, id);
    SortableItem item = (SortableItem)this.adapter.getItem(position);
    // The saved position is what onResume restores with setSelectionFromTop when the list is not
    // empty.
    this.adapter.saveScrollPosition();
    if (item.code != null)
    {
      wikiApplication.selectArticle(this, item.code);
      startActivity(new Intent(this, wiki_ArticleTabs.class));
    }
    else
    {
      Log.e("fanapp", "onListItemClick(): am.mRealTitle = null");
    }
    // Tracking runs even when item.code is null, so the event is sent with a null label.
    wikiApplication.tracker.trackEvent("wiki_LiveFeed", "wiki_LiveFeed - Chose article", item.code, 0);
    wikiApplication.tracker.dispatch();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem)
  {
    if (menuItem.getItemId() == ViewIds.MENU_CLEAR)
    {
      // Emptying the shared list before calling onResume sends it down the empty branch, which
      // shows the empty view and may issue a new request.
      this.adapter.articles.clear();
      onResume();
    }
    else
    {
      wikiApplication.handleMenuItem(this, menuItem);
    }
    return super.onOptionsItemSelected(menuItem);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    ArticleMiniListAdapter cached = wikiApplication.liveFeedAdapter;
    // The first instance creates the adapter and stores it on the application, so the list and
    // scroll state outlive this activity.
    if (cached == null)
    {
      this.adapter = new ArticleMiniListAdapter(this, 1);
      this.listView.setAdapter(this.adapter);
      wikiApplication.liveFeedAdapter = this.adapter;
    }
    else
    {
      this.adapter = cached;
      this.listView.setAdapter(cached);
      this.adapter.attachActivity(this);
    }
    this.listView.setOnScrollListener(this.adapter);
    if (this.adapter.articles.size() == 0)
    {
      emptyView.setVisibility(View.VISIBLE);
      // An existing request whose status is still 0 is kept rather than replaced.
      if ((this.request == null) || (this.request.getStatus() != 0))
        this.request = HttpResponse.request(this, this, wikiApplication.serverUrl, "Command=Wiki2_GetRecentlyViewedArticleList&rt=0&rs=0&num=100", true, false, 45000, 1L);
      wikiApplication.tracker.dispatch();
    }
    else
    {
      updateCount();
      this.listView.setSelectionFromTop(this.adapter.firstVisiblePosition, this.adapter.scrollOffset);
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
    if (this.adapter != null)
      this.adapter.windowFocused = hasFocus;
  }

  @Override
  public final int getListLayoutId()
  {
    return ActivityLifecycleHelper.LIST_LAYOUT;
  }

  @Override
  public final void onItemLoaded(HttpResponse response)
  {
    emptyView.setVisibility(View.INVISIBLE);
    DataInputStream stream = response.getStream();
    int responseStatus = response.getStatus();
    // a missing stream is handled like status 2
    switch (stream == null ? 2 : responseStatus)
    {
    case 4:
      if (this.adapter != null)
      {
        try
        {
          byte returnCode = stream.readByte();
          // The first byte selects the reply kind: 0 is an article list, 9 is a server message,
          // and anything else is shown as a failure toast.
          switch (returnCode)
          {
          case 0:
          {
            this.triedFetching = true;
            this.adapter.extraArticles = new Vector<>();
            this.adapter.articles.clear();
            // Example: with total 5, the first four items go to extraArticles and the fifth to
            // articles; with total 1, the single item goes to articles; with total 0, both lists
            // stay empty.
            int total = stream.readInt();
            for (int k = 0; k < total; k++)
            {
              SortableItem item = new SortableItem();
              item.readFields(stream);
              // all but the last item go to the extra list
              if (this.adapter.extraArticles.size() < total - 1)
                this.adapter.extraArticles.add(item);
              else
                this.adapter.articles.add(item);
            }
            // The timestamp follows the items, so the read order must match the reply layout.
            this.adapter.listTimestamp = stream.readLong();
            this.adapter.lastRefreshTime = System.currentTimeMillis();
            updateCount();
            break;
          }
          case 9:
            ((wikiApplication)getApplication()).handleServerMessage(stream);
            break;
          default:
            Toast.makeText(this, "Failed with status=" + returnCode, Toast.LENGTH_LONG).show();
            break;
          }
        }
        catch (IOException e)
        {
          // A truncated reply lands here after the lists were cleared, leaving only the items
          // already read.
          Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
      }
      break;
    default:
      break;
    }
  }

  @Override
  public final void onItemLoadedAt(HttpResponse response, int progress)
  {
    if (response.getTag() == 1L)
      setProgress(100 * progress);
  }

  @Override
  final String getActivityTitle()
  {
    return getString(DimenIds.LIVE_FEED_TITLE);
  }
}
