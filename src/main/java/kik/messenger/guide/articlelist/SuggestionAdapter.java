/*
 * Backs an autocomplete field with a Vector of title strings that the adapter displays and
 * VideoFilter fills; getFilter always returns that one filter.
 */
package kik.messenger.guide.articlelist;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.Vector;

/**
 * Search suggestions for an entry field; VideoFilter fills items from Wikipedia's opensearch.
 * The row layout's root is the TextView that shows a title.
 */
public final class SuggestionAdapter extends ArrayAdapter<String> {
	final Vector<String> items;
	private final VideoFilter filter = new VideoFilter(this);

	public SuggestionAdapter(Context context, int rowLayoutId) {
		this(context, rowLayoutId, new Vector<String>());
	}

	/**
	 * The same Vector goes to ArrayAdapter and into items, so whatever the filter puts in items is
	 * what the rows show.
	 */
	private SuggestionAdapter(Context context, int rowLayoutId, Vector<String> items) {
		super(context, rowLayoutId, items);
		this.items = items;
	}

	@Override
	public Filter getFilter() {
		return filter;
	}
}
