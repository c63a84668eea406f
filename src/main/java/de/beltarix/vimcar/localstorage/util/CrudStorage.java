/*
 * Declares create, read, update and delete for a collection of items of type T, with single items
 * addressed by a long server id and whole-set operations for counting, reading, deleting, bulk
 * updating and replacing.
 */
package de.beltarix.vimcar.localstorage.util;

import java.util.List;

public interface CrudStorage<T> {

    int size();

    void create(T item);

    T read(long serverId);

    List<T> readAll();

    void update(T item);

    void delete(long serverId);

    void deleteAll();

    void createOrUpdate(T item);

    void bulkUpdate(List<T> items);

    void replaceAll(List<T> items);
}
