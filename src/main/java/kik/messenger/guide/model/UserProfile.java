package kik.messenger.guide.model;

import android.graphics.Bitmap;

public final class UserProfile {
	public String username = "*";
	public String displayName = "*";
	public String bio = "*";
	public String title = "*";
	public String sessionToken = "*";
	public String region = "*";
	public Bitmap picture = null;
	public boolean active = false;
	public boolean premium = false;
	public long expiry = -98;
	/**
	 * joinedAt has no initializer and starts at 0, unlike expiry.
	 */
	public long joinedAt;
	public String website = "*";
}
