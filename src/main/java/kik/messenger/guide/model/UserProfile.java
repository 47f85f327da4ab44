/*
 * Mutable profile record. Strings default to "*" and id to -98, and picture with its two flags
 * tracks image loading.
 */
package kik.messenger.guide.model;

import android.graphics.Bitmap;

public final class UserProfile {
	public String username = "*";
	public String displayName = "*";
	public String bio = "*";
	public String title = "*";
	public String link = "*";
	public String imageUrl = "*";
	public Bitmap picture = null;
	public boolean imageFailed = false;
	public boolean imageRequested = false;
	public long id = -98;
	public long joinedAt;
	public String website = "*";
}
