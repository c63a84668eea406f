/*
 * Static-only factory that null-checks a trip list and builds a Logbook; instantiating it throws
 * AssertionError.
 */
package de.beltarix.vimcar.model;

import com.google.common.base.Preconditions;

import java.util.List;

public class LogbookFactory {
	private LogbookFactory() {
		throw new AssertionError("No instances.");
	}

	public static Logbook createFrom(List<Trip> trips) {
		Preconditions.checkNotNull(trips);
		return new Logbook(trips);
	}
}
