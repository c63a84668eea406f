/*
 * Declares create, read, update and delete for one stored item of type T, so no id is passed.
 */
package de.beltarix.vimcar.localstorage.util;

public interface SingletonCrudStorage<T> {

    void create(T item);

    T read();

    void update(T item);

    void delete();
}
