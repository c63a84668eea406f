/*
 * Generic mutable holder: the bound on T ties the payload to Entity types, and each field has a
 * plain getter and setter with no checks.
 */
package de.beltarix.vimcar.model;

import org.joda.time.DateTime;

/**
 * The server's envelope around one entity in the user statistics. id, created, modified and
 * owner_id are the server's values for the wrapped payload; the connector copies them onto the
 * payload as serverId, serverCreationTime, serverModifiedTime and creatorUserId.
 */
public class EntityWrapper<T extends Entity> {

    /**
     * Primitive, so an unset id reads as 0, not null; the same holds for owner_id.
     */
    private long id;

    /**
     * Unlike the ids, the timestamps and the payload stay null until set.
     */
    private DateTime created;

    private DateTime modified;

    private long owner_id;

    private T payload;

    public EntityWrapper() {
        super();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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
}
