/*
 * Holds an entity request for the userdata/<type> endpoint. One constructor is for GET-style
 * fetches and records a since timestamp; the other takes an id and a payload for writes. Both
 * build the path from type once, so a later setType leaves the inherited path unchanged.
 */
package de.beltarix.vimcar.serverconnector.impl;

import de.beltarix.vimcar.model.Entity;

import org.joda.time.DateTime;

/**
 * Helper class to support marshaling JSON requests to the Server
 */
public class JSONEntityTransport extends JSONTransport
{
	private String type;
	private long id;
	private DateTime since;
	private Entity payload;

	// for HTTP types like GET
	public JSONEntityTransport(HttpMethod httpmethod, String type, DateTime since) {
		// Delegates with id 0 and no payload, so a read carries only type and since.
		this(httpmethod, 0L, type, null);
		this.since = since;
	}

	// for HTTP types like PUT/POST
	public JSONEntityTransport(HttpMethod httpmethod, long id, String type, Entity payload) {
		super("userdata/" + type, httpmethod);
		this.type = type;
		this.id = id;
		this.payload = payload;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public DateTime getSince() {
		return since;
	}

	public void setSince(DateTime since) {
		this.since = since;
	}

	public Entity getPayload() {
		return payload;
	}

	public void setPayload(Entity payload) {
		this.payload = payload;
	}
}
