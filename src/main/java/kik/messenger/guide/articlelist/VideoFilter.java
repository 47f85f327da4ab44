/*
 * Fetches search suggestions for a SuggestionAdapter. performFiltering runs on the filter's worker
 * thread: it sends the lowercased constraint to OpenSearchFetcher and collects each result's code
 * into a new list. publishResults then runs on the UI thread, swaps that list into the adapter's
 * items and tells the adapter's observers whether the data changed or became invalid. When search
 * is disabled or the constraint is null, the results keep their default null values and count 0.
 */
package kik.messenger.guide.articlelist;

import android.widget.Filter;

import java.io.IOException;
import java.util.Vector;

import kik.messenger.guide.config.AnalyticsConfig;
import kik.messenger.guide.format.TextConverter;
import kik.messenger.guide.model.SortableItem;
import kik.messenger.guide.search.OpenSearchFetcher;
import kik.messenger.guide.wikiApplication;

final class VideoFilter extends Filter {
    /**
     * The adapter whose items list gives the fallback count and is replaced in publishResults.
     */
    final SuggestionAdapter adapter;

    VideoFilter(SuggestionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();

        if (wikiApplication.searchEnabled && constraint != null) {
            // Filled on this worker thread; publishResults puts it into the adapter on the UI thread.
            Vector<String> found = null;
            try {
                // Lowercasing first means input that differs only in case sends the same query.
                String text = constraint.toString().toLowerCase();
                OpenSearchFetcher search = new OpenSearchFetcher(text, wikiApplication.contentMode);

                int status = search.fetch();
                // The list is only replaced on status 0. Any other status, or an IOException,
                // leaves the previous items, and their count is returned.
                if (status == 0) {
                    found = new Vector<String>();
                    for (SortableItem item : search.getItems()) {
                        // Only in content mode 10 with traditional Chinese configured does each
                        // code pass through TextConverter before it is listed.
                        if (wikiApplication.contentMode == 10 && AnalyticsConfig.usesTraditionalChinese()) {
                            found.add(TextConverter.convert(item.code));
                        } else {
                            found.add(item.code);
                        }
                    }
                }
            } catch (IOException e) {
            }
            results.values = found;
            // When a fetch fails but the adapter still holds old items, the count is non-zero, so
            // publishResults refreshes the list instead of invalidating it.
            results.count = (found != null) ? found.size() : adapter.items.size();
        }
        return results;
    }

    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        if (results != null && results.values != null) {
            adapter.items.clear();
            adapter.items.addAll((Vector<String>) results.values);
        }
        // A count of 0, which includes the disabled or null-constraint case, invalidates the list
        // instead of refreshing it.
        if (results != null && results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
