package kik.messenger.guide.articlelist;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

///<summary>
/// A simple class holding a set of views. This avoids repeated findViewById calls.
///</summary>
class ArticleDetailViewHolder {
	/**
	 * Fields are package-private and stay null until the code building a row assigns them from its
	 * layout.
	 */
	LinearLayout container; ///< The container view
	ImageView thumbView; ///< The thumbnail view
	TextView titleView; ///< The title view
	TextView bodyView; ///< The body view
	TextView summaryView; ///< The summary view
	TextView sourceView; ///< The source view
	TextView commentsView; ///< The comments view
	TextView countView; ///< THe count view
	TextView infoView; ///< The info view
	Button actionButton; ///< THe action button on the view
}
