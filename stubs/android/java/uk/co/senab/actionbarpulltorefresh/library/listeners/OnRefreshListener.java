// Stand-in for ActionBar-PullToRefresh's OnRefreshListener: told when the user pulls a pullable view down to refresh.
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {

    /**
     * @param view the pullable view that was pulled
     */
    void onRefreshStarted(View view);
}
