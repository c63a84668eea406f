/*
 * Outcome of checking whether a list of trips can be merged.
 */
package de.beltarix.vimcar.trip.overview.merge;

public enum MergeValidationResult {
	VALID,
	TOO_FEW_TRIPS,
	NOT_EDITABLE,
	TOO_LONG,
	INCOMPLETE_ADDRESS,
	NOT_CONSECUTIVE;
}
