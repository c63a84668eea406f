/*
 * Wraps a list as an Iterable whose iterators walk it backwards by driving a ListIterator from the
 * end with hasPrevious and previous. Every call to iterator starts a new cursor, so one wrapper
 * can serve several loops.
 */
package de.beltarix.vimcar.model.utils;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Iterates a list from its last element to its first. The list is neither copied nor changed.
 */
public class ReversedIterator<T> implements Iterable<T> {

    private final List<T> original;

    public ReversedIterator(List<T> original) {
        this.original = original;
    }

    /**
     * For use in a for-each loop: {@code for (T item : ReversedIterator.reverse(list))}.
     */
    public static <T> ReversedIterator<T> reverse(List<T> original) {
        return new ReversedIterator<T>(original);
    }

    @Override
    public Iterator<T> iterator() {
        // Starting at index size puts the cursor after the last element, so [a, b, c] yields c, b,
        // a. An empty list makes hasNext false at once, and calling next past the first element
        // throws NoSuchElementException from previous.
        final ListIterator<T> listIterator = original.listIterator(original.size());

        return new Iterator<T>() {
            @Override
            public boolean hasNext() {
                return listIterator.hasPrevious();
            }

            @Override
            public T next() {
                return listIterator.previous();
            }
        };
    }
}
