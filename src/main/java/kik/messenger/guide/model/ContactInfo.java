/*
 * Mutable record for one contact. Text fields start as "*" and numbers as negative placeholders.
 */
package kik.messenger.guide.model;

import android.graphics.Bitmap;

public final class ContactInfo
{
	public String firstName="*";
	public String title="*";
	public String source="*";
	public String country="*";
	public String zip="*";
	public String thumbnailUrl="*";

	public int durationSeconds=-99;
	public long viewCount=-99;
	public double rating=-99.99;
	public Bitmap photo=null;

	/**
	 * Both flags start false and track the photo's loading state.
	 */
	public boolean imageFailed=false;
	public boolean imageRequested=false;

	public long id=-98;
	public long createdAt;
	public String note=null;
}
