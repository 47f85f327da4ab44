/*
 * Holds one gallery entry: its full and thumbnail URLs, its caption, its decoded bitmaps, and the
 * load state that ImageGalleryAdapter advances from 0.
 */
package kik.messenger.guide.articlelist;

import android.graphics.Bitmap;

public final class ImageItem {
  final ImageGalleryAdapter owner;
  public Bitmap fullBitmap;
  public Bitmap thumbnail;
  public int state;
  public String fullUrl;
  public String thumbUrl;
  public String caption;
  
  public ImageItem(ImageGalleryAdapter owner, String fullUrl,
          String thumbUrl, String caption) {
    this.owner = owner;
    this.fullBitmap = null;
    this.thumbnail = null;
    this.state = 0;
    this.fullUrl = fullUrl;
    this.thumbUrl = thumbUrl;
    this.caption = caption;
  }
}
