// Stand-in for ActionBar-PullToRefresh's PullToRefreshLayout: starts a refresh when a pullable child at its top is dragged down, and shows a progress bar while refreshing.
package uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.AbsListViewDelegate;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

public class PullToRefreshLayout extends FrameLayout {

    private final int touchSlop;
    private final ProgressBar progressBar;
    private final ViewDelegate listViewDelegate = new AbsListViewDelegate();
    private final List<View> pullableViews = new ArrayList<>();
    private final Map<Class<?>, ViewDelegate> viewDelegates = new LinkedHashMap<>();
    private OnRefreshListener listener;
    private boolean refreshing;

    /** The pullable view the current touch started on, while it may still become a pull. */
    private View pullCandidate;
    private float downY;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the inflated children, so it is drawn on top of them.
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /**
     * Called by ActionBarPullToRefresh.SetupWizard.setup.
     */
    public void setup(List<View> pullableViews, Map<Class<?>, ViewDelegate> viewDelegates,
                      OnRefreshListener listener) {
        this.pullableViews.addAll(pullableViews);
        this.viewDelegates.putAll(viewDelegates);
        this.listener = listener;
    }

    /**
     * Shows or hides the refresh state. Only a pull calls the listener, this does not.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // The bar sits inside this layout at its top here, whereas ActionBar-PullToRefresh shows
        // its progress in a header over the action bar.
        progressBar.setVisibility(refreshing ? VISIBLE : GONE);
    }

    public void setRefreshComplete() {
        setRefreshing(false);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Watches every touch on its way to the children. A touch that starts on a pullable view at
     * its top, while not refreshing, becomes a pull once it moves down by more than the touch
     * slop: the children get a cancel, refreshing starts and the listener is called.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pullCandidate = refreshing || listener == null ? null : findReadyView(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // A refresh starts as soon as the drag passes the touch slop, unlike
                // ActionBar-PullToRefresh, which shows the pull's progress and starts only after a
                // longer drag, a share of the view's height.
                if (pullCandidate != null && event.getY() - downY > touchSlop) {
                    View pulledView = pullCandidate;
                    pullCandidate = null;
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    setRefreshing(true);
                    listener.onRefreshStarted(pulledView);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pullCandidate = null;
                break;
        }
        boolean handled = super.dispatchTouchEvent(event);
        // Keeps getting the gesture even when no child takes it, so a pull can still start.
        return handled || pullCandidate != null;
    }

    private View findReadyView(float x, float y) {
        int[] ownLocation = new int[2];
        int[] viewLocation = new int[2];
        getLocationInWindow(ownLocation);
        for (View view : pullableViews) {
            if (!view.isShown()) {
                continue;
            }
            view.getLocationInWindow(viewLocation);
            float viewX = x + ownLocation[0] - viewLocation[0];
            float viewY = y + ownLocation[1] - viewLocation[1];
            boolean inside = viewX >= 0 && viewY >= 0 && viewX < view.getWidth() && viewY < view.getHeight();
            if (inside && isReadyForPull(view, viewX, viewY)) {
                return view;
            }
        }
        return null;
    }

    private boolean isReadyForPull(View view, float x, float y) {
        for (Map.Entry<Class<?>, ViewDelegate> entry : viewDelegates.entrySet()) {
            if (entry.getKey().isInstance(view)) {
                return entry.getValue().isReadyForPull(view, x, y);
            }
        }
        if (view instanceof AbsListView) {
            return listViewDelegate.isReadyForPull(view, x, y);
        }
        return !view.canScrollVertically(-1);
    }
}
