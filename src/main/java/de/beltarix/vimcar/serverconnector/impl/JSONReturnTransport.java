/*
 * Bean that Jackson fills through its setters from any server answer. Each key maps to the field
 * whose getter carries the same name, for example getOwner_id to "owner_id", so renaming a getter
 * stops that key from being read. Fields whose keys are absent keep their defaults, so callers
 * must know which kind of answer they asked for before reading a field.
 */
package de.beltarix.vimcar.serverconnector.impl;

import de.beltarix.vimcar.model.AdminRole;
import de.beltarix.vimcar.model.User;

import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * Helper class to support unmarshaling JSON responses from the Server. One envelope class serves
 * every response: entity answers fill id, type, timestamps, owner and payload; account answers fill
 * user; failures fill errors; exports fill trip_ids and status; role reads fill global_roles.
 * <p>
 * Read as the raw class, the payload arrives as an untyped map; the subclasses fix T to an entity
 * class, so their payload arrives already typed.
 */
public class JSONReturnTransport<T>
{
	/**
	 * id and owner_id are primitive, so an absent key reads as 0 and cannot be told apart from a
	 * real 0.
	 */
	private long id;
	private String type;
	/**
	 * Read with the JodaModule that ObjectMapperFactory registers; without that module a DateTime
	 * cannot be read.
	 */
	private DateTime created;
	private DateTime modified;
	private long owner_id;
	private T payload;
	private User user;
	/**
	 * Stays null when the answer has no errors key, so check for null before checking the length.
	 */
	private JSONReturnError[] errors;
	private Set<AdminRole> global_roles;
	private List<Long> trip_ids;
	private String status;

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

	public DateTime getCreated() {
		return created;
	}

	public void setCreated(DateTime created) {
		this.created = created;
	}

	public DateTime getModified() {
		return modified;
	}

	public void setModified(DateTime modified) {
		this.modified = modified;
	}

	public long getOwner_id() {
		return owner_id;
	}

	public void setOwner_id(long owner_id) {
		this.owner_id = owner_id;
	}

	public T getPayload() {
		return payload;
	}

	public void setPayload(T payload) {
		this.payload = payload;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public JSONReturnError[] getErrors() {
		return errors;
	}

	public void setErrors(JSONReturnError[] errors) {
		this.errors = errors;
	}

	public Set<AdminRole> getGlobal_roles() {
		return global_roles;
	}

	public void setGlobal_roles(Set<AdminRole> global_roles) {
		this.global_roles = global_roles;
	}

	public List<Long> getTrip_ids() {
		return trip_ids;
	}

	public void setTrip_ids(List<Long> trip_ids) {
		this.trip_ids = trip_ids;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
