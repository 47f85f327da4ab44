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

    public EverySecondTask(wiki_LiveFeed wiki_LiveFeed, wiki_LiveFeed wiki_livefeed) {
        liveFeed = wiki_LiveFeed;
        feedRef = new WeakReference(wiki_livefeed);
    }

    @Override
    public final void run() {
        boolean flag = true;
        wiki_LiveFeed wiki_livefeed = (wiki_LiveFeed) feedRef.get();
        boolean flag1;
        if (wiki_livefeed != null && !wiki_livefeed.destroyed && wiki_livefeed.adapter != null) {
            boolean flag2;
            wiki_LiveFeed livefeed = liveFeed;
            livefeed.count = 1 + livefeed.count;
            if (wikiApplication.debugMode) {
                Toast.makeText(wiki_livefeed, (new StringBuilder("EverySecondTask fired: ")).append(System.currentTimeMillis() / 1000L).toString(), 0).show();
            }
            // Every third tick, move the oldest pending item to the top of the visible list
            if (wiki_livefeed.adapter.extraArticles != null && wiki_livefeed.adapter.extraArticles.size() > 0 && wiki_livefeed.listView.getFirstVisiblePosition() == 0 && wiki_livefeed.hasWindowFocus() && liveFeed.count % 3 == 0) {
                flag1 = true;
            } else {
                flag1 = false;
            }
            // Items move only while the list sits at the top and the window has focus. With 500 ms
            // ticks, every third tick is about every 1.5 s.
            if (flag1) {
                SortableItem sortableitem = (SortableItem) wiki_livefeed.adapter.extraArticles.lastElement();
                wiki_livefeed.adapter.extraArticles.remove(sortableitem);
                wiki_livefeed.adapter.articles.add(0, sortableitem);
                wiki_livefeed.updateCount();
                // smoothScrollToPosition needs API 8. Selecting row 1 first makes the new row
                // slide in from above.
                if (wikiApplication.sdkVersion >= 8) {
                    wiki_livefeed.listView.setSelection(1);
                    wiki_livefeed.listView.smoothScrollToPosition(0);
                }
            }
            // The millisecond clock gives a rough one-in-three chance per tick to redraw a list
            // flagged for refresh.
            if (System.currentTimeMillis() % 3L != 0L) {
                flag2 = false;
            } else {
                flag2 = true;
            }
            boolean flag3 = wiki_livefeed.adapter.windowFocused;
            boolean flag4;
            if ((flag3 && flag2) || !wiki_livefeed.adapter.windowFocused) {
                flag4 = flag;
            } else {
                flag4 = false;
            }
            // Skipped on a tick that just moved an item, since updateCount already ran.
            if (flag4 && wiki_livefeed.hasWindowFocus() && !flag1) {
                wiki_livefeed.adapter.notifyDataSetChanged();
            }
            // Removing first keeps at most one pending copy of this task on the handler.
            liveFeed.handler.removeCallbacks(this);
            liveFeed.handler.postDelayed(this, 500L);
        }
    }

    final wiki_LiveFeed liveFeed;
    WeakReference<wiki_LiveFeed> feedRef;
}
