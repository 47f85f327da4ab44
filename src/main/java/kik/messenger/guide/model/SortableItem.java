/*
 * A list entry that fills itself from a binary stream and derives its lookup key by hashing its
 * code. findByKey finds items by that key. Items have three orderings: compareTo by rank, and two
 * shared comparators for newest first and ascending value.
 */
package kik.messenger.guide.model;

import android.graphics.Bitmap;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Comparator;
import java.util.Vector;

import kik.messenger.guide.util.TextUtil;

public final class SortableItem implements Comparable {
    public String code = "";
    public String label = "";
    public String imageUrl = "";
    public int rank;
    public long createdAt;
    public double value;
    public float weight;
    public int count;
    public boolean flagged;

    public Bitmap thumbnail = null;
    public boolean imageFailed = false;
    public boolean imageRequested = false;

    /**
     * Stays -98 until readFields replaces it with the hash of code.
     */
    public long key = -98;

    public static Comparator<SortableItem> newestFirst = new NewestFirstComparator();
    public static Comparator<SortableItem> ascendingByValue = new AscendingValueComparator();

	/**
	 * Returns the first item whose key equals targetKey. A null list or no match returns null.
	 */
	public static SortableItem findByKey(Vector<SortableItem> items, long targetKey)
	{
		if(items!=null) {
			for(SortableItem r : items) {
				if(r.key==targetKey) {
					return(r);
				}
			}
		}

		return(null);
	}

	// Higher rank sorts first.
	@Override
	public final int compareTo(Object obj)
	{
		// The raw Comparable allows any argument, and this cast throws ClassCastException for
		// anything that is not a SortableItem.
		SortableItem other=(SortableItem)obj;

		// For example, with ranks 5 and 2, the rank-5 item returns -1 and is placed ahead.
		return(this.rank < other.rank ? 1 : (this.rank > other.rank ? -1 : 0));
	}

	/**
	 * The read order differs from declaration order, since weight, count and flagged come before
	 * rank, and it must match the writer exactly.
	 */
	public final void readFields(DataInputStream input_stream) throws IOException
	{
		this.code=input_stream.readUTF();
		this.label=input_stream.readUTF();
		this.imageUrl=input_stream.readUTF();
		this.weight=input_stream.readFloat();
		this.count=input_stream.readInt();
		this.flagged=input_stream.readBoolean();
		this.rank=input_stream.readInt();
		this.createdAt=input_stream.readLong();
		this.value=input_stream.readDouble();

		// The key is recomputed after every read, so it always follows the code that was just
		// loaded.
		this.key=TextUtil.hash(this.code);
	}
}
