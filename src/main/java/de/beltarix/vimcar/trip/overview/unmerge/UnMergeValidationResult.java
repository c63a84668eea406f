/*
 * Outcome of the unmerge check: VALID, or the first reason it fails.
 */
package de.beltarix.vimcar.trip.overview.unmerge;

/**
 * The validator reports the first failing check, in this order.
 */
public enum UnMergeValidationResult {
	VALID,
	NOT_TRIP_GROUP,
	NOT_EDITABLE,
	NOT_NEW;
}
