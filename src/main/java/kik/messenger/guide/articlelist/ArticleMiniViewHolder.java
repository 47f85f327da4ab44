package kik.messenger.guide.articlelist;

import android.widget.ImageView;
import android.widget.TextView;

///<summary>
/// A simple class holding the views of a single row in the article mini list. This avoids repeated findViewById calls.
///</summary>
class ArticleMiniViewHolder {
	ImageView imageView; ///< The article-mini thumbnail image
	TextView titleView; ///< The article-mini label
	TextView authorView; ///< The article-mini author
	/**
	 * In mode 3 the adapter removes this view from its parent, so rows in that mode never show it.
	 */
	TextView dateView; ///< The article-mini rank, date or distance line
}
