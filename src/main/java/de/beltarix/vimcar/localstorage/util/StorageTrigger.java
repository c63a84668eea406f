/*
 * Callback for reacting when an item is created or updated, or when one is deleted by its server
 * id.
 */
package de.beltarix.vimcar.localstorage.util;

public interface StorageTrigger<T> {
    void onCreate(T item);
    void onUpdate(T item);
    void onDelete(long serverId);
}
