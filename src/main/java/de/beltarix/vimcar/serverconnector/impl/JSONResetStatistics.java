/*
 * Carries the statistics-reset request, a PUT whose single JSON key is types.
 */
package de.beltarix.vimcar.serverconnector.impl;

import java.util.Set;

/**
 * Helper class to support marshaling JSON requests to the Server - resets the statistics of the
 * given CRUD types (lowercase type names, e.g. "trip").
 */
@SuppressWarnings("unused")
public class JSONResetStatistics extends JSONTransport
{
	static final String resetStatisticsRESTpath = "reset-statistics";

	/**
	 * Written as a JSON array in the set's iteration order. A set cannot send the same type twice.
	 */
	private Set<String> types;

	public JSONResetStatistics(Set<String> types) {
		super(resetStatisticsRESTpath, HttpMethod.PUT);
		this.types = types;
	}

	public Set<String> getTypes() {
		return types;
	}

	public void setTypes(Set<String> types) {
		this.types = types;
	}
}
