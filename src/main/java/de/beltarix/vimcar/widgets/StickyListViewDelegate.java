/*
 * Unwraps a sticky-header list so that the pull-to-refresh library's standard list check decides
 * whether a pull may start.
 */
package de.beltarix.vimcar.widgets;

import android.view.View;
import android.widget.AbsListView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.AbsListViewDelegate;

public class StickyListViewDelegate extends AbsListViewDelegate {
	@Override 
	public boolean isReadyForPull(View view, float x, float y) {
		// The view must be a StickyListHeadersListView; any other view makes this cast throw.
		StickyListHeadersListView stickyListView = (StickyListHeadersListView) view;
		AbsListView listView = stickyListView.getWrappedList();
		return super.isReadyForPull(listView, x, y);
	}

}
