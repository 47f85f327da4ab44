/*
 * Wraps an already decoded Bitmap as a Drawable that image views can show; the Resources give the
 * drawable the screen density it scales for.
 */
package kik.messenger.guide.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class DrawableUtil {
	// A drawable of the bitmap at the density of the given resources.
	public static Drawable fromBitmap(Resources res, Bitmap bitmap) {
		return new BitmapDrawable(res, bitmap);
	}
}
