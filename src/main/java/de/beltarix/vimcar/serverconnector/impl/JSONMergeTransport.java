/*
 * Carries the merge request, a PUT whose single JSON key, trip_ids, follows the getter name.
 */
package de.beltarix.vimcar.serverconnector.impl;

import java.util.List;

/**
 * Helper class to support marshaling JSON requests to the Server - merges the trips with the given
 * server ids into one trip group.
 */
@SuppressWarnings("unused")
public class JSONMergeTransport extends JSONTransport
{
	static final String mergeRESTpath = "trips/merge";

	private List<Long> trip_ids;

	public JSONMergeTransport(List<Long> tripIds) {
		super(mergeRESTpath, HttpMethod.PUT);
		// The caller's list is stored, not copied, so later changes to it show up in the request.
		trip_ids = tripIds;
	}

	public List<Long> getTrip_ids() {
		return trip_ids;
	}

	public void setTrip_ids(List<Long> trip_ids) {
		this.trip_ids = trip_ids;
	}
}
