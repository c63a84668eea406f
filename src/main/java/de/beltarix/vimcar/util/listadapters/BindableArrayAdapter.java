/*
 * Base adapter for lists and spinners that splits each row into creation and binding. getView and
 * getDropDownView follow the same path: newView or newDropDownView runs only when no recycled view
 * is passed in, then bindView or bindDropDownView runs on every call with getItem(position).
 * Subclasses supply only the two abstract methods. Replacing the data must go through setList so
 * that the attached list view redraws.
 */
package de.beltarix.vimcar.util.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter that splits row creation from binding. Rows are created by newView only when there
 * is no view to recycle, and every row is bound through bindView with getItem(position), so
 * subclasses that shift positions by overriding getCount and getItem stay consistent. A null list
 * shows no rows. The list is kept as given and never changed here.
 */
public abstract class BindableArrayAdapter<T> extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Kept by reference; adapters built without a list start empty until setList is called.
     */
    private List<T> list;

    public BindableArrayAdapter(Context context) {
        this(context, null);
    }

    public BindableArrayAdapter(Context context, List<T> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * Must return a row that bindView can fill for any position, since recycled rows are reused
     * across positions.
     */
    public abstract View newView(LayoutInflater inflater, int position, ViewGroup container);

    /**
     * A recycled view still shows the previous item, so this method must set every field it uses,
     * including visibility, or old values show through.
     */
    public abstract void bindView(T item, int position, View view);

    /**
     * Defaults to the row of the closed view.
     */
    public View newDropDownView(LayoutInflater inflater, int position, ViewGroup container) {
        return newView(inflater, position, container);
    }

    public void bindDropDownView(T item, int position, View view) {
        bindView(item, position, view);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Replaces the shown list and redraws.
     */
    public void setList(List<T> list) {
        this.list = list;
        // Without this call the list view keeps showing the old rows and may ask for positions the
        // new list does not have.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list changes; BaseAdapter's hasStableIds
        // returns false to match.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = newView(inflater, position, parent);
        }
        // Goes through getItem, so a subclass override that shifts positions binds the same item
        // that getCount counted.
        bindView(getItem(position), position, view);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = newDropDownView(inflater, position, parent);
        }
        bindDropDownView(getItem(position), position, view);
        return view;
    }
}
