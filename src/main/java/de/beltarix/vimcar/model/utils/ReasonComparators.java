/*
 * Sorts reasons by name in ascending order, ignoring case; a null reason or a null name sorts
 * before any non-null one. The constructor throws, so only the nested comparator is usable.
 */
package de.beltarix.vimcar.model.utils;

import de.beltarix.vimcar.model.Reason;

import java.util.Comparator;

public class ReasonComparators {

	public ReasonComparators() {
		throw new AssertionError("No instances.");
	}

	/**
	 * Comparator implementation that compares reasons by name and sorts them
	 * alphabetically ascending.
	 * 
	 */
	public static class AscendingReasonComparator implements Comparator<Reason> {

		@Override
		public int compare(Reason o1, Reason o2) {
			int result = 0;

			if (o1 == o2) {
				result = 0;
			} else if (o1 == null) {
				result = -1;
			} else if (o2 == null) {
				result = 1;
			} else {
				String lhs = o1.getName();
				String rhs = o2.getName();
				if (lhs == rhs) {
					result = 0;
				} else if (lhs == null) {
					result = -1;
				} else if (rhs == null) {
					result = 1;
				} else {
					// Names that differ only in case, such as "fuel" and "Fuel", compare as 0.
					result = lhs.compareToIgnoreCase(rhs);
				}
			}

			return result;
		}
	}
}
