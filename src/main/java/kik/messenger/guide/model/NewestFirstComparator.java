/*
 * Gives a descending order on createdAt, so a sort puts the item with the largest timestamp first.
 * It compares with < and > instead of subtracting, so two long timestamps far apart can't overflow
 * the int result.
 */
package kik.messenger.guide.model;

import java.util.Comparator;

// Orders items by creation time, newest first.
final class NewestFirstComparator implements Comparator<SortableItem> {
	@Override
	public final int compare(SortableItem itemA, SortableItem itemB)
	{
		// A larger createdAt returns -1 and sorts first. Equal times return 0.
		return(itemA.createdAt < itemB.createdAt ? 1 : (itemA.createdAt > itemB.createdAt ? -1 : 0));
	}
}
