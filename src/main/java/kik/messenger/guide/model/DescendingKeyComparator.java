package kik.messenger.guide.model;

import java.util.Comparator;

// Orders items by creation time, newest first.
final class DescendingKeyComparator implements Comparator {
	@Override
	public final int compare(Object obj_a, Object obj_b)
	{
		SortableItem itemA=(SortableItem)obj_a;
		SortableItem itemB=(SortableItem)obj_b;

		// A larger createdAt returns -1 and sorts first. Equal times return 0.
		return(itemA.createdAt < itemB.createdAt ? 1 : (itemA.createdAt > itemB.createdAt ? -1 : 0));
	}
}
