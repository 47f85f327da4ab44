package kik.messenger.guide.model;

import java.util.Comparator;

// Orders items by value, smallest first.
final class AscendingValueComparator implements Comparator {
	@Override
	public final int compare(Object obj_a, Object obj_b)
	{
		SortableItem itemA=(SortableItem)obj_a;
		SortableItem itemB=(SortableItem)obj_b;

		// NaN values fail both tests and compare as equal to any value.
		return(itemA.value < itemB.value ? -1 : (itemA.value > itemB.value ? 1 : 0));
	}
}
