/*
 * Supplies the value ordering that SortableItem exposes as its shared ascendingByValue comparator.
 */
package kik.messenger.guide.model;

import java.util.Comparator;

// Orders items by value, smallest first.
final class AscendingValueComparator implements Comparator<SortableItem> {
	@Override
	public final int compare(SortableItem itemA, SortableItem itemB)
	{
		// Equal values give 0; for example, 1.5 against 3.0 gives -1.
		return(itemA.value < itemB.value ? -1 : (itemA.value > itemB.value ? 1 : 0));
	}
}
