// Stand-in for ActionBar-PullToRefresh's ViewDelegate: tells whether a pullable view is scrolled to its top, so a pull may start.
package uk.co.senab.actionbarpulltorefresh.library.viewdelegates;

import android.view.View;

public interface ViewDelegate {

    /**
     * @param x the touch position, relative to the view
     * @param y the touch position, relative to the view
     */
    boolean isReadyForPull(View view, float x, float y);
}
