/*
 * Edit screens branch on this value; with only two cases, a switch covering both is complete.
 */
package de.beltarix.vimcar.util;

/**
 * Whether an edit screen creates a new entity or updates a stored one.
 */
public enum EditMode {
    CREATE,
    UPDATE
}
