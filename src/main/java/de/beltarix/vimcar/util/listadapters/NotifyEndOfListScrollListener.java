/*
 * Turns scroll callbacks into page requests. onScroll compares the visible range with the item
 * count on every call. It keeps a page counter that only grows and a flag that holds off further
 * calls while the end stays in view.
 */
package de.beltarix.vimcar.util.listadapters;

import android.widget.AbsListView;

/**
 * Calls onLoadMore once each time the list's last item comes into view. It fires again only after
 * the last item has left the view and come back, so a page that brings no new items does not
 * start a new request until the user scrolls to the end again.
 */
public abstract class NotifyEndOfListScrollListener implements AbsListView.OnScrollListener {

    private int currentPage = 0;
    private boolean endNotified = false;

    /**
     * @param page            counts the calls, starting at 1
     * @param totalItemsCount the list's item count when the end was reached
     */
    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // only the scroll position matters
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with 20 items, a first visible item of 15 and 5 visible, 15 + 5 >= 20, so
        // the end is in view. An empty list never counts as reaching its end.
        boolean endVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (!endVisible) {
            endNotified = false;
        } else if (!endNotified) {
            endNotified = true;
            // The counter is never reset, so pages go on counting for as long as this listener
            // lives.
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
        }
    }
}
