/*
 * Adapts a list of items for a sticky-header list view and leaves view creation and binding to
 * subclasses through pairs of new and bind methods. getView picks the pair from the view type that
 * getItemViewType derives from the position. It creates a view only when convertView is null, and
 * it always binds. getHeaderView does the same with the header pair. The list and the loading flag
 * are the shared state that getCount, getItem and getItemViewType all read, so a change to either
 * needs a notifyDataSetChanged before rows match it. Concrete subclasses still have to supply the
 * header ids that StickyListHeadersAdapter asks for.
 */
package de.beltarix.vimcar.util.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.List;

/**
 * Sticky-header list adapter for trip rows. View type 0 is a trip row; view type 1 is the loading
 * row, which follows the last trip while loading is enabled and has a null item. Rows and headers
 * are created only when there is no view to recycle. A null list shows no trip rows.
 */
public abstract class BindableTripItemAdapter<T> extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Both values must stay below getViewTypeCount(), because Android keeps its recycled views in
     * one pool per view type.
     */
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;

    private final Context context;
    private final LayoutInflater inflater;
    private List<T> list;
    /**
     * When set, one row is added after the trips: with 3 items getCount is 4, and position 3 is
     * the loading row.
     */
    private boolean loadingEnabled;

    public BindableTripItemAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public abstract View newView(LayoutInflater inflater, int position, ViewGroup container);

    public abstract void bindView(T item, int position, View view);

    public abstract View newLoadingView(LayoutInflater inflater, int position, ViewGroup container);

    public abstract void bindLoadingView(int position, View view);

    public abstract View newHeaderView(LayoutInflater inflater, int position, ViewGroup container);

    public abstract void bindHeaderView(T item, int position, View view);

    public Context getContext() {
        return context;
    }

    public List<T> getList() {
        return list;
    }

    /**
     * Replaces the list and redraws.
     */
    public void setList(List<T> list) {
        setListWithoutNotify(list);
        notifyDataSetChanged();
    }

    /**
     * Leaves the redraw to the caller, for example so that a list swap and setLoadingEnabled can
     * share one notifyDataSetChanged.
     */
    public void setListWithoutNotify(List<T> list) {
        this.list = list;
    }

    /**
     * Takes effect with the next redraw, for example the one setList triggers.
     */
    public void setLoadingEnabled(boolean loadingEnabled) {
        this.loadingEnabled = loadingEnabled;
    }

    private int getListSize() {
        // A null list counts as 0 here, and every position check goes through this method, so
        // list.get is never reached on null.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getCount() {
        return getListSize() + (loadingEnabled ? 1 : 0);
    }

    /**
     * Null for the loading row.
     */
    @Override
    public T getItem(int position) {
        // The same bound separates trip rows from the loading row, so getItem and getItemViewType
        // always agree on which positions hold trips.
        return position < getListSize() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot rather than a trip and changes
        // when the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two view types above; a smaller count would let the recycler hand a trip
        // row to the loading row or the other way round.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < getListSize() ? VIEW_TYPE_ITEM : VIEW_TYPE_LOADING;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // convertView comes from the recycler's pool for this same view type, so a trip view is
        // never rebound as a loading view.
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            if (view == null) {
                view = newView(inflater, position, parent);
            }
            bindView(getItem(position), position, view);
        } else {
            if (view == null) {
                view = newLoadingView(inflater, position, parent);
            }
            bindLoadingView(position, view);
        }
        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = newHeaderView(inflater, position, parent);
        }
        // The loading row's position also reaches this call, so bindHeaderView then receives a
        // null item.
        bindHeaderView(getItem(position), position, view);
        return view;
    }
}
