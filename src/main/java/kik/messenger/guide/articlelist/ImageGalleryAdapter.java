/*
 * Feeds a Gallery with fixed-size thumbnails whose pictures load over HTTP on demand. loadItems
 * fills the ImageItem list and sizes the layers cache. getView then moves each item through a
 * numeric state and starts requests as a side effect. onItemLoaded decodes the returned bytes,
 * advances the state and calls notifyDataSetChanged, so getView runs again. An item first fetches
 * its fullUrl, retries with its thumbUrl if that fails, and shows a broken-image drawable if both
 * fail; items at or past the free count are dimmed unless the application is unlocked.
 */
package kik.messenger.guide.articlelist;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Vector;

import kik.messenger.guide.DrawableIds;
import kik.messenger.guide.StyleableAttrs;
import kik.messenger.guide.activity.wiki_GoogleImages;
import kik.messenger.guide.async.HttpResponse;
import kik.messenger.guide.async.ResultListener;
import kik.messenger.guide.util.DrawableUtil;
import kik.messenger.guide.wikiApplication;

public final class ImageGalleryAdapter extends BaseAdapter implements
        ResultListener {
  /**
   * Held weakly so the adapter does not keep a finished activity alive; attach swaps in a new one,
   * and getView and onItemLoaded do nothing once the reference is cleared.
   */
  private WeakReference<Activity> activityRef;
  public Vector<ImageItem> images;
  private int backgroundRes;
  /**
   * One cached LayerDrawable per position, built once the item has a thumbnail; null until
   * loadItems runs, and getView indexes it whenever drawables are used, so loadItems must be
   * called first.
   */
  public LayerDrawable layers[];
  /**
   * Set false for good by getView on SDK 3 or lower; from then on views get plain resources and
   * bitmaps, with no layering or dim overlay.
   */
  boolean useDrawables = true;
  /**
   * Each gallery cell is 120 by 100 pixels, and thumbnails are scaled to 120 pixels wide.
   */
  final int thumbWidth = 120;
  final int thumbHeight = 100;

  public ImageGalleryAdapter(Activity activity) {
    super();

    images = new Vector<ImageItem>();
    layers = null;

    activityRef = new WeakReference<Activity>(activity);
    TypedArray attrs = activity.obtainStyledAttributes(StyleableAttrs.styleable1);

    // The resource from the first attribute of StyleableAttrs.styleable1, or 0 if it is unset.
    this.backgroundRes = attrs.getResourceId(0, 0);
    attrs.recycle();
  }

  @Override
  public final void onError(String error) {
  }

  @Override
  public final int getCount() {
    return (images == null) ? 0 : images.size();
  }

  @Override
  public final Object getItem(int position) {
    return (images == null) ? null : images.get(position);
  }

  @Override
  public final long getItemId(int position) {
    return (images == null) ? -98 : position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    // no view is built once the activity is gone
    if (images != null) {
      Activity activity = activityRef.get();
      if (activity != null) {
        final ImageItem item = images.get(position);

        final ImageView view = new ImageView(activity);
        view.setLayoutParams(new Gallery.LayoutParams(thumbWidth, thumbHeight));
        view.setBackgroundResource(backgroundRes);

        final Resources res = activity.getResources();

        Drawable[] layerDrawables = null;
        if (wikiApplication.sdkVersion <= 3) {
          useDrawables = false;
        }
        if (useDrawables) {
          // Locked images at or past freeImageCount get a second layer that holds the dim overlay
          // on top of the picture; for example, with a free count of 3, positions 3 onward get two
          // layers.
          if (!wikiApplication.isUnlocked()
                  && position >= wikiApplication.freeImageCount) {
            layerDrawables = new Drawable[2]; // 1st is image, 2nd is
                                              // overlay.
            layerDrawables[1] = res.getDrawable(DrawableIds.dimOverlay);
          } else {
            layerDrawables = new Drawable[1];
          }
        }

        // States are 0 not requested, 1 full image requested, 2 full image decoded, 3 full image
        // failed, 4 thumb requested, 5 thumb decoded and 6 both failed; 1, 4 and any other value
        // show the loading placeholder.
        switch (item.state) {
        case 0:
          // start loading the full image
          if (item.fullUrl.contains("http://")) {
            if (useDrawables) {
              layerDrawables[0] = res.getDrawable(DrawableIds.loadingImage);
            } else {
              view.setImageResource(DrawableIds.loadingImage);
            }
            // Set before the request so later getView calls for this position show the loading
            // drawable instead of issuing a second request.
            item.state = 1;

            HttpResponse.request(this,
                    activity,
                    item.fullUrl,
                    "",
                    false,
                    true,
                    5000,
                    position); // fullres
          } else {
            if (useDrawables) {
              layerDrawables[0] = res.getDrawable(DrawableIds.noImage);
            } else {
              view.setImageResource(DrawableIds.noImage);
            }
          }
          break;

        case 2:
        case 5:
          // use the thumb
          if (item.thumbnail != null) {
            if (useDrawables) {
              // The layered drawable is built only once per position and reused afterwards, until
              // loadItems replaces the array.
              if (layers[position] == null) {
                layerDrawables[0] = DrawableUtil.fromBitmap(res,
                        item.thumbnail);
                // dim images beyond the free count
                if (!wikiApplication.isUnlocked()
                        && position >= wikiApplication.freeImageCount) {
                  // An alpha of 75 out of 255 makes the thumbnail faint beneath the dim overlay.
                  layerDrawables[0].setAlpha(75);
                }
                layers[position] = new LayerDrawable(layerDrawables);
              }
            } else {
              view.setImageBitmap(item.thumbnail);
            }
          } else {
            if (useDrawables) {
              layerDrawables[0] = res.getDrawable(DrawableIds.noImage);
            } else {
              view.setImageResource(DrawableIds.noImage);
            }
            Log.e("fanapp",
                    "GalleryAdapter.getView(): image.mThumbBitmap was null!");
          }
          break;
        case 3:
          Log.w("fanapp", "GalleryAdapter.getView(): full image failed, "
                  + "trying thumb. " + position);

          // try loading the thumb now.
          if (useDrawables) {
            layerDrawables[0] = res.getDrawable(DrawableIds.loadingImage);
          } else {
            view.setImageResource(DrawableIds.loadingImage);
          }
          // Moving to 4 marks the next outcome as belonging to the thumb request, which
          // onItemLoaded uses to choose between 5 and 6.
          item.state = 4;
          HttpResponse.request(this,
                  activity,
                  item.thumbUrl,
                  "",
                  false,
                  true,
                  30000,
                  position);
          break;
        case 6:
          // failed: show the broken image
          if (useDrawables) {
            layerDrawables[0] = res.getDrawable(DrawableIds.brokenImage);
          } else {
            view.setImageResource(DrawableIds.brokenImage);
          }
          break;
        default:
          if (useDrawables) {
            layerDrawables[0] = res.getDrawable(DrawableIds.loadingImage);
          } else {
            view.setImageResource(DrawableIds.loadingImage);
          }
          break;
        }

        if (useDrawables) {
          if (!wikiApplication.isUnlocked()
                  && position >= wikiApplication.freeImageCount) {
            // FIT_XY stretches the dimmed layers to fill the whole 120 by 100 cell.
            view.setScaleType(ImageView.ScaleType.FIT_XY);
          }
          // A cached layer takes precedence over the placeholder built in the switch.
          view.setImageDrawable((layers[position] == null) ? new LayerDrawable(layerDrawables)
                  : layers[position]);
        }

        return view;
      }
    }
    // Reached when the list is null or the activity has been collected.
    return null;
  }

  public final void attach(Activity activity) {
    activityRef = new WeakReference<Activity>(activity);
  }

  /**
   * Items are added only while the list is empty, so a second call keeps the existing items and
   * their states. The three vectors are read by the same index, so the thumb and caption lists
   * need at least as many entries as fullUrls. The layers cache is replaced on every call, which
   * drops any drawables already built.
   */
  public final void loadItems(Vector<String> fullUrls, Vector<String> thumbUrls,
          Vector<String> captions) {
    if (images.size() == 0) {
      if (fullUrls != null) {
        for (int i = 0, size = fullUrls.size(); i < size; i++) {
          images.add(new ImageItem(this,
                  fullUrls.get(i),
                  thumbUrls.get(i),
                  captions.get(i)));
        }
      }
    }
    layers = new LayerDrawable[fullUrls.size()];
    notifyDataSetChanged();
  }

  @Override
  public final void onItemLoadedAt(HttpResponse httpResponse, int position) {

  }

  @Override
  public final void onItemLoaded(HttpResponse httpResponse) {
    Activity activity = activityRef.get();
    if (activity != null) {
      // The tag carries the gallery position passed as the last request argument; an index past
      // the end of the list is logged and the data dropped.
      final int index = (int) httpResponse.getTag();

      if (index >= images.size()) {
        Log.e("fanapp",
                "GalleryAdapter.onHTTPRequestDone() index out of range - "
                        + index + ". ignoring image data");
        return;
      }

      final ImageItem image = images.get(index);
      final int httpStatus = httpResponse.getStatus();
      final byte[] imageData = httpResponse.getData();

      // a missing result is handled like a failed request
      switch ((httpResponse.getResult() == null) ? 2 : httpStatus) {
      // Statuses 1 to 3, and a missing result, count as failure: a failed full-image request goes
      // to 3, so the next getView asks for the thumb, while a failed thumb request goes to 6.
      case 1:
      case 2:
      case 3:
        if (image != null) {
          if (image.fullBitmap == null) {
            image.state = (image.state == 4) ? 6 : 3;
          }
        }
        notifyDataSetChanged();
        break;
      // Status 4 carries data, which is decoded into fullBitmap, and a thumbnail is scaled from
      // it.
      case 4: {
        final int byteCount = httpResponse.getLength();
        if (image != null) {
          if (image.fullBitmap != null) {
            Log.w("fanapp", "onHTTPRequestDone() for image " + index
                    + ": mBitmap was not null! Ignoring data.");
            break;
          }
          // BitmapFactory.decodeByteArray returns null for undecodable bytes, so the getHeight
          // call then throws and lands in the catch, as do out-of-memory errors; both count as a
          // failed request.
          try {
            image.fullBitmap = BitmapFactory
                    .decodeByteArray(imageData,
                            0,
                            byteCount,
                            wikiApplication.bitmapOptions);
            // Keeps the aspect ratio at 120 pixels wide; for example, a 600 by 400 image gives 400
            // * 120 / 600 = 80, a 120 by 80 thumbnail.
            int scaledH = image.fullBitmap.getHeight() * thumbWidth
                    / image.fullBitmap.getWidth();
            image.thumbnail = Bitmap
                    .createScaledBitmap(image.fullBitmap,
                            thumbWidth,
                            scaledH,
                            true);
          } catch (Throwable e) {
            image.fullBitmap = null;
            image.state = (image.state == 4) ? 6 : 3;
            Log.e("fanapp", "Image " + index + " threw " + e);
          }

          if (image.fullBitmap != null) {
            // Success after the thumb request ends at 5 and otherwise at 2; getView shows the
            // thumbnail for both.
            if (image.state == 4) {
              image.state = 5;
            } else {
              image.state = 2;
            }

            // The activity is cast to wiki_GoogleImages, so a successful load requires the adapter
            // to be attached to that activity type.
            notifyDataSetChanged();
            ((wiki_GoogleImages) activity).updateView();
          } else {
            // The catch above may already have moved a failed thumb request to 6; it stays there.
            image.state = (image.state == 4 || image.state == 6) ? 6 : 3;
            notifyDataSetChanged();
          }
        } else {
          Log.e("fanapp", "onHTTPRequestDone() for image " + index
                  + " was null!");
        }
        break;
      }
      default:
        break;
      }
    }
  }
}
