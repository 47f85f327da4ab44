/*
 * Fetches up to 50 image results for the global query when the activity resumes with an empty
 * gallery, then loads captions, thumbnail URLs and image URLs into ImageGalleryAdapter. The
 * selected item is shown above the gallery. updateView runs on each selection and after each reply
 * and uses isLocked to choose between the full image and the locked overlay; clicking a locked
 * item opens the purchase flow.
 */
package kik.messenger.guide.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import kik.messenger.guide.DrawableIds;
import kik.messenger.guide.articlelist.ImageGalleryAdapter;
import kik.messenger.guide.articlelist.ImageItem;
import kik.messenger.guide.async.HttpResponse;
import kik.messenger.guide.async.ResultListener;
import kik.messenger.guide.util.TextUtil;
import kik.messenger.guide.wikiApplication;

/**
 * A gallery of the server's images for the global query, the chosen one shown large with its
 * caption. Images past the free count stay locked and start the upgrade flow.
 */
public class wiki_GoogleImages extends _wiki_BonfireActivity implements ResultListener,
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
	/**
	 * Its images list is indexed by gallery position.
	 */
	ImageGalleryAdapter adapter;
	Gallery gallery;
	ImageView imageView;
	TextView captionView;
	HttpResponse request;

	private boolean isLocked(int position) {
		// Locked when the app is not unlocked and the position is at or past the free count: with
		// freeImageCount 5, positions 0 to 4 show and 5 onward are locked.
		return !wikiApplication.isUnlocked() && position >= wikiApplication.freeImageCount;
	}

	/** Shows the chosen image and its caption; called again as images arrive. */
	public void updateView() {
		int position = gallery.getSelectedItemPosition();
		// Returns when the selection is -1 (nothing selected) or past the adapter's items.
		if (position < 0 || position >= adapter.getCount()) return;
		ImageItem item = adapter.images.get(position);
		if (isLocked(position)) {
			imageView.setImageResource(DrawableIds.locked_overlay);
		} else {
			imageView.setImageBitmap(item.fullBitmap);
		}
		// The caption shows for locked items too.
		captionView.setText(item.caption);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		imageView = new ImageView(this);
		captionView = new TextView(this);
		gallery = new Gallery(this);
		layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		layout.addView(captionView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(gallery, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		setContentView(layout);
		gallery.setAdapter(adapter = new ImageGalleryAdapter(this));
		gallery.setOnItemSelectedListener(this);
		gallery.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches only when there are no items, there is a query to search and no earlier request
		// is still at status 0. Once results arrive the gallery is non-empty, so later resumes
		// send nothing.
		if (adapter.getCount() == 0 && wikiApplication.getGlobalQuery() != null && (request == null || request.getStatus() != 0)) {
			request = HttpResponse.request(this, this, wikiApplication.serverUrl, "Command=Wiki2_GetImageSearchResults&num=50&q="
					+ TextUtil.urlEncode(wikiApplication.getGlobalQuery()), true, false, 45000, 1L);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		updateView();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicking an unlocked item does nothing here; selection already shows it.
		if (isLocked(position)) wikiApplication.billing.showPurchaseFlow(this);
	}

	@Override
	public final void onItemLoaded(HttpResponse response) {
		DataInputStream din = response.getStream();
		if (din == null || response.getStatus() != 4) return;
		try {
			byte returnCode = din.readByte();
			if (returnCode == 0) {
				// Three lists filled in step, one entry in each per image.
				Vector<String> captions = new Vector<String>(), thumbs = new Vector<String>(), images = new Vector<String>();
				// Each record holds a caption, a thumbnail URL and an image URL, in that order, so
				// a count of 2 reads six strings.
				for (int i = din.readInt(); i > 0; i--) {
					captions.add(din.readUTF());
					thumbs.add(din.readUTF());
					images.add(din.readUTF());
				}
				// loadItems takes images, thumbs, captions, the reverse of the read order, so the
				// arguments must stay in this order.
				adapter.loadItems(images, thumbs, captions);
				// Shows the item that is now selected after the load.
				updateView();
			} else if (returnCode == 9) {
				((wikiApplication) getApplication()).handleServerMessage(din);
			} else {
				Toast.makeText(this, "Failed with status=" + returnCode, Toast.LENGTH_LONG).show();
			}
		} catch (IOException ex) {
			Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public final void onItemLoadedAt(HttpResponse response, int percent) {
		// Percent from 0 to 100 is scaled to the window's 0 to 10000 range.
		setProgress(percent * 100);
	}

	@Override
	public final void onError(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	@Override
	final String getScreenTitle() {
		// The title follows the current global query, not the one the fetch used.
		return wikiApplication.getGlobalQuery();
	}

	@Override
	final boolean isTrackingEnabled() {
		return true;
	}

	@Override
	final boolean shouldBindAds() {
		return false;
	}

	@Override
	final View[] getClickableViews() {
		// No views are listed.
		return null;
	}

	@Override
	public final int getContentLayoutId() {
		// 0 here because the views are built in onCreate.
		return 0;
	}
}
