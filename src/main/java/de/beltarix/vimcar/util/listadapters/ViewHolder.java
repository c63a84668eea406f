/*
 * Caches a row's child views in a SparseArray keyed by view id and stored as the row's tag. get
 * creates the array on the row's first lookup and fills it one id at a time.
 */
package de.beltarix.vimcar.util.listadapters;

import android.util.SparseArray;
import android.view.View;

/**
 * Per-row view cache for adapters. The child views of a row are looked up once and kept in the
 * row's tag, so a recycled row finds them again without searching the view tree.
 */
public final class ViewHolder {

    private ViewHolder() {
        throw new AssertionError("No instances.");
    }

    /**
     * The row's tag is taken for the cache, so rows passed here must not use setTag themselves.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // A tag that holds anything other than a SparseArray makes this cast throw
        // ClassCastException.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        // An id that findViewById cannot find is stored as null, so it is looked up again on every
        // call and returned as null.
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment, not here.
        return (T) childView;
    }
}
