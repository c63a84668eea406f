/*
 * Mutable value for one trip reason name on top of Entity, whose identity for equals and hashCode
 * is the name alone.
 */
package de.beltarix.vimcar.model;

/**
 * A reason for a business trip, e.g. "Kundenbesuch".
 */
public class Reason extends Entity {

    private String name;

    public Reason() {
        super();
    }

    public Reason(String name) {
        super();
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Compares only the name, and two nulls count as equal. Entity ids and timestamps are
     * ignored, so a local and a server copy of the same reason are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof Reason)) {
            return false;
        }

        Reason other = (Reason) obj;
        return name != null ? name.equals(other.name) : other.name == null;
    }

    @Override
    public int hashCode() {
        // Uses only the name, matching equals, and a null name hashes to 0. A Reason must not be
        // renamed while it sits in a hash-based collection.
        return name != null ? name.hashCode() : 0;
    }
}
