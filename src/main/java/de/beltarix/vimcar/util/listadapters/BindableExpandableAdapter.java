/*
 * Base adapter for expandable lists that splits each group and child row into creation and
 * binding. getGroupView and getChildView create a row only when no recycled view is passed in,
 * then always bind it with the typed value from getGroup or getChild. Subclasses must still supply
 * the counts, ids, hasStableIds and isChildSelectable that BaseExpandableListAdapter leaves
 * abstract.
 */
package de.beltarix.vimcar.util.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * Expandable list adapter that splits row creation from binding. Group and child rows are created
 * only when there is no view to recycle, and are bound with getGroup and getChild of the subclass.
 */
public abstract class BindableExpandableAdapter<G, C> extends BaseExpandableListAdapter {

    private final LayoutInflater inflater;

    public BindableExpandableAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Redeclared with the generic return type, so bindGroupView receives G without a cast.
     */
    @Override
    public abstract G getGroup(int groupPosition);

    /**
     * Redeclared with the generic return type, so bindChildView receives C without a cast.
     */
    @Override
    public abstract C getChild(int groupPosition, int childPosition);

    protected abstract View newGroupView(LayoutInflater inflater, int groupPosition, boolean isExpanded, ViewGroup parent);

    protected abstract void bindGroupView(G group, int groupPosition, boolean isExpanded, View view);

    protected abstract View newChildView(LayoutInflater inflater, int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent);

    protected abstract void bindChildView(C child, int groupPosition, int childPosition, boolean isLastChild, View view);

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A recycled group view may have been created for another group or expansion state, so
            // bindGroupView must apply isExpanded itself.
            view = newGroupView(inflater, groupPosition, isExpanded, parent);
        }
        bindGroupView(getGroup(groupPosition), groupPosition, isExpanded, view);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // isLastChild reaches newChildView only for the first row built; a view created as a
            // last child can be recycled for a middle one. Anything that depends on the flag
            // therefore belongs in bindChildView.
            view = newChildView(inflater, groupPosition, childPosition, isLastChild, parent);
        }
        bindChildView(getChild(groupPosition, childPosition), groupPosition, childPosition, isLastChild, view);
        return view;
    }
}
