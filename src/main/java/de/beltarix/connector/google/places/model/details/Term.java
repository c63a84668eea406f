/*
 * Has getters only and no setters, so callers can read its offset and value but not change them.
 */
package de.beltarix.connector.google.places.model.details;

/**
 * One matched part of a prediction's description: its text and the offset where it starts.
 */
public class Term {

    private int offset;

    private String value;

    public int getOffset() {
        return offset;
    }

    public String getValue() {
        return value;
    }
}
