// Stand-in for ActionBar-PullToRefresh's ActionBarPullToRefresh: the builder that gives a PullToRefreshLayout its pullable views, delegates and listener.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

public final class ActionBarPullToRefresh {

    /**
     * The activity is not used here, unlike ActionBar-PullToRefresh, which puts its header on that
     * activity's window.
     */
    public static SetupWizard from(Activity activity) {
        return new SetupWizard();
    }

    public static final class SetupWizard {

        private final List<View> pullableViews = new ArrayList<>();
        private final Map<Class<?>, ViewDelegate> viewDelegates = new LinkedHashMap<>();
        private OnRefreshListener listener;

        private SetupWizard() {
        }

        public SetupWizard theseChildrenArePullable(View... views) {
            pullableViews.addAll(Arrays.asList(views));
            return this;
        }

        /**
         * Pullable views of the given class are asked through this delegate whether they are at
         * their top.
         */
        public SetupWizard useViewDelegate(Class<?> viewClass, ViewDelegate delegate) {
            viewDelegates.put(viewClass, delegate);
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            this.listener = listener;
            return this;
        }

        public void setup(PullToRefreshLayout layout) {
            layout.setup(pullableViews, viewDelegates, listener);
        }
    }

    private ActionBarPullToRefresh() {
    }
}
