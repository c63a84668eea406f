/*
 * Has a single abstract method, so a lambda can implement it.
 */
package de.beltarix.vimcar.model.utils;

/**
 * Builds an object of type T from the values collected before.
 */
public interface Builder<T> {

    T build();
}
