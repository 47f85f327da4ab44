package kik.messenger.guide.model;

import android.graphics.Bitmap;

public final class ContactInfo
{
	public String firstName="*";
	public String lastName="*";
	public String city="*";
	public String country="*";
	public String zip="*";
	public String company="*";

	public int rank=-99;
	public long lastSeen=-99;
	public double rating=-99.99;
	public Bitmap photo=null;

	public boolean verified=false;
	public boolean blocked=false;

	public long sequence=-98;
	/**
	 * createdAt has no initializer and starts at 0, unlike the other numeric defaults.
	 */
	public long createdAt;
	public String note=null;
}
