/*
 * Helpers for an ExpandableListView: one opens every group of the current adapter, the other makes
 * group headers swallow clicks so groups cannot be collapsed by touch.
 */
package de.beltarix.vimcar.util;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class ListViews {

    private ListViews() {
        throw new AssertionError("No instances.");
    }

    public static void expandAllGroups(ExpandableListView expandableListView) {
        final ExpandableListAdapter expandableListAdapter = expandableListView.getExpandableListAdapter();
        if (expandableListAdapter != null) {
            final int groupCount = expandableListAdapter.getGroupCount();
            // The loop counts from 1 to groupCount and expands i - 1, which covers positions 0 to
            // groupCount - 1. With no adapter or zero groups, nothing is expanded.
            for (int i = 1; i <= groupCount; i++) {
                expandableListView.expandGroup(i - 1);
            }
        }
    }

    public static void disableGroupCollapsing(ExpandableListView expandableListView) {
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true marks the click as handled, so the default expand/collapse toggle
                // never runs.
                return true;
            }
        });
    }

}
