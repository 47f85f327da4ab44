package kik.messenger.guide.activity;

import android.widget.Toast;

import java.lang.ref.WeakReference;

import kik.messenger.guide.model.SortableItem;
import kik.messenger.guide.wikiApplication;

/**
 * Self-rescheduling tick for the live feed, posted every 500 ms. The loop stops once the weakly
 * held feed is gone, finished or has no adapter.
 */
final class EverySecondTask implements Runnable {

    public EverySecondTask(wiki_LiveFeed liveFeed, wiki_LiveFeed feed) {
        this.liveFeed = liveFeed;
        feedRef = new WeakReference<>(feed);
    }

    @Override
    public final void run() {
        wiki_LiveFeed feed = feedRef.get();
        if (feed != null && !feed.destroyed && feed.adapter != null) {
            liveFeed.count++;
            if (wikiApplication.debugMode) {
                Toast.makeText(feed, "EverySecondTask fired: " + System.currentTimeMillis() / 1000L, Toast.LENGTH_SHORT).show();
            }
            // Every third tick, move the oldest pending item to the top of the visible list
            boolean moved = feed.adapter.extraArticles != null && feed.adapter.extraArticles.size() > 0 && feed.listView.getFirstVisiblePosition() == 0 && feed.hasWindowFocus() && liveFeed.count % 3 == 0;
            // Items move only while the list sits at the top and the window has focus. With 500 ms
            // ticks, every third tick is about every 1.5 s.
            if (moved) {
                SortableItem item = feed.adapter.extraArticles.lastElement();
                feed.adapter.extraArticles.remove(item);
                feed.adapter.articles.add(0, item);
                feed.updateCount();
                // smoothScrollToPosition needs API 8. Selecting row 1 first makes the new row
                // slide in from above.
                if (wikiApplication.sdkVersion >= 8) {
                    feed.listView.setSelection(1);
                    feed.listView.smoothScrollToPosition(0);
                }
            }
            // While the adapter's window has focus, redraw only on roughly one tick in three
            // (by the millisecond clock); otherwise redraw on every tick.
            boolean clockTick = System.currentTimeMillis() % 3L == 0L;
            boolean redraw = !feed.adapter.windowFocused || clockTick;
            // Skipped on a tick that just moved an item, since updateCount already ran.
            if (redraw && feed.hasWindowFocus() && !moved) {
                feed.adapter.notifyDataSetChanged();
            }
            // Removing first keeps at most one pending copy of this task on the handler.
            liveFeed.handler.removeCallbacks(this);
            liveFeed.handler.postDelayed(this, 500L);
        }
    }

    final wiki_LiveFeed liveFeed;
    WeakReference<wiki_LiveFeed> feedRef;
}
