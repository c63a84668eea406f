/*
 * Shows the result of filtering the list that the adapter was created with. Android runs
 * performFiltering on a worker thread, and it reads only originalValues, never the list currently
 * shown, so each query starts again from the full data. publishResults runs on the main thread and
 * swaps the result in with setList, which also redraws. ArrayFilter is an inner class bound to its
 * adapter, so a subclass creates it and hands it to setFilter.
 */
package de.beltarix.vimcar.util.listadapters;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.Collections;
import java.util.List;

/**
 * Bindable adapter whose rows are the result of a filter over the full list it was built with.
 * Until the first filtering has finished, the full list is shown. Subclasses set their filter with
 * setFilter in the constructor.
 */
public abstract class FilterableAdapter<T> extends BindableArrayAdapter<T> implements Filterable {

    /**
     * The unfiltered list; may be null, which filters like an empty list.
     */
    private final List<T> originalValues;
    /**
     * getFilter returns this field as it stands, so it is null until setFilter has been called.
     */
    private ArrayFilter filter;

    public FilterableAdapter(Context context, List<T> list) {
        super(context, list);
        this.originalValues = list;
    }

    protected void setFilter(ArrayFilter filter) {
        this.filter = filter;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Hands the full list and the lower-cased query to filterValues. A null or empty query is
     * passed on as an empty string, so the subclass decides what an empty query shows.
     */
    public abstract class ArrayFilter extends Filter {

        protected abstract List<T> filterValues(List<T> values, String filterString);

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The empty list means that filterValues is never passed null.
            final List<T> values = originalValues == null ? Collections.<T>emptyList() : originalValues;
            // Lower-cased with the default locale: "Berlin" arrives as "berlin", so filterValues
            // has to lower-case item text before comparing.
            final String filterString = constraint == null ? "" : constraint.toString().toLowerCase();
            final List<T> filtered = filterValues(values, filterString);

            final FilterResults results = new FilterResults();
            results.values = filtered;
            // filterValues must not return null, because its size is read here.
            results.count = filtered.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only the shown list is replaced; originalValues stays as it was, so a later, shorter
            // query can still match rows that this one dropped.
            setList((List<T>) results.values);
        }
    }
}
