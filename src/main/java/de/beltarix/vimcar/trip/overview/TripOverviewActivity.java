/*
 * Shows the trip logbook list and drives its refresh, paging, merging, unmerging and undo of a
 * trip categorization. Three notification streams from TripOverviewManager are subscribed in
 * onStart into one CompositeSubscription and cleared in onStop; merge and unmerge subscriptions
 * join the same set. Every result first updates flags in a TripOverviewModel, then refresh()
 * reloads the item models from TripItemLoader and pushes model state into the TripOverviewView.
 * Bus @Subscribe handlers receive merge, unmerge, categorization, refresh and connectivity events.
 * The trip awaiting undo is shared with other screens through TransientStore and is cleared once
 * its categorization is settled.
 */
package de.beltarix.vimcar.trip.overview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.cocosw.undobar.UndoBarController;
import com.google.common.base.Preconditions;
import com.squareup.otto.Subscribe;
import com.vimcar.spots.R;

import dagger.Lazy;

import de.beltarix.vimcar.FeatureConfig;
import de.beltarix.vimcar.connectivity.ConnectivityChangeEvent;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.drawer.DrawerActivity;
import de.beltarix.vimcar.localstorage.impl.LogbookRepositories;
import de.beltarix.vimcar.trip.Trips;
import de.beltarix.vimcar.localstorage.util.TransientStore;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.o2login.connector.O2Connector;
import de.beltarix.vimcar.o2login.connector.model.O2Response;
import de.beltarix.vimcar.serverconnector.AsyncServerResponseHandler;
import de.beltarix.vimcar.serverconnector.OkResult;
import de.beltarix.vimcar.serverconnector.ServerError;
import de.beltarix.vimcar.trip.LocalStorageUpdateEvent;
import de.beltarix.vimcar.trip.NotificationObserver;
import de.beltarix.vimcar.trip.TripOverviewManager;
import de.beltarix.vimcar.trip.TripPaginatorEvent;
import de.beltarix.vimcar.trip.TripPresenter;
import de.beltarix.vimcar.trip.detail.events.TripCategorizedEvent;
import de.beltarix.vimcar.trip.overview.logbook.TripItemAdapter;
import de.beltarix.vimcar.trip.overview.logbook.TripItemLoader;
import de.beltarix.vimcar.trip.overview.merge.MergeDetail;
import de.beltarix.vimcar.trip.overview.merge.MergeService;
import de.beltarix.vimcar.trip.overview.merge.MergeValidationResult;
import de.beltarix.vimcar.trip.overview.merge.view.MergeDetailChooseDialog;
import de.beltarix.vimcar.trip.overview.merge.view.MergeDetailSelectedEvent;
import de.beltarix.vimcar.trip.overview.unmerge.UnMergeService;
import de.beltarix.vimcar.trip.overview.unmerge.UnMergeValidationResult;
import de.beltarix.vimcar.util.ErrorHandler;
import de.beltarix.vimcar.util.Toasts;
import de.beltarix.vimcar.util.listadapters.NotifyEndOfListScrollListener;

import java.util.Collections;
import java.util.List;
import java.util.SortedSet;

import rx.Notification;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * The activity for showing the trip list.
 */
public class TripOverviewActivity extends DrawerActivity {

    // used for identifying the request when using startActivityForResult
    public static final int TRIP_UPDATE_REQUEST_CODE = 3141;
    /**
     * Request code passed to the odometer dialog opened from forceOdometerUpdateIfNeeded.
     */
    private static final int ODOMETER_UPDATE_REQUEST_CODE = 2233;
    /**
     * Source of the user-agent, local-storage and next-page notification streams, and the entry
     * point for merge, unmerge and page download calls.
     */
    private TripOverviewManager tripOverviewManager;
    /**
     * Holds every live subscription of this screen; it is replaced in onStart and cleared in
     * onStop, so merges or unmerges still running at onStop are dropped.
     */
    private CompositeSubscription compositeSubscription;
    private TripItemLoader tripItemLoader;
    /**
     * View state that refresh() and the notification handlers write before the view reads it back.
     */
    private TripOverviewModel model;
    private TripOverviewView overviewView;
    /**
     * Currently shown undo or info bar, or null; kept so that it can be cleared before another is
     * shown and on pause.
     */
    private UndoBarController.UndoBar undoBar;

    // merge
    private MergeService mergeService;
    private UnMergeService unMergeService;

    /**
     * Resolved with get() only in fetchNewData and only when FeatureConfig.O2 is set.
     */
    private Lazy<O2Connector> o2Connector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view receives the bus, so events it posts reach the @Subscribe handlers below.
        TripOverviewViewImpl view = new TripOverviewViewImpl(this, bus);
        overviewView = view;
        mergeService = DI.from(this).mergeService();
        unMergeService = DI.from(this).unMergeService();
        o2Connector = DI.from(this).lazyO2Connector();
        tripOverviewManager = DI.from(this).tripOverviewManager();

        setContentView(view);
        // Reads list items from the inherited logbookRepository; each refresh() asks it for a
        // freshly built list.
        tripItemLoader = new TripItemLoader(logbookRepository);
        model = new TripOverviewModel();

        // Fires when the list is scrolled to its end. When online, it turns on the loading footer,
        // redraws, and asks the manager for the next page, whose result arrives through
        // bindNextPageDownloadUpdates. When offline, it turns the footer off so no spinner waits
        // for a download that was never started.
        AbsListView.OnScrollListener scrollListener = new NotifyEndOfListScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (connectionManager.isConnected()) {
                    model.setShowItemLoading(true);
                    overviewView.showContent(model.getTripItemModels(),model.getShowItemLoading());
                    tripOverviewManager.triggerDownloadNextPage();
                } else {
                    model.setShowItemLoading(false);
                    overviewView.showContent(model.getTripItemModels(),model.getShowItemLoading());
                }

            }
        };
        view.getListView().setOnScrollListener(scrollListener);

        // Runs once per creation, not on each resume.
        forceOdometerUpdateIfNeeded();
    }

    /**
     * Runs CheckOdometerCommand on the io scheduler and delivers its Boolean on the main thread. A
     * true value opens the odometer dialog with ODOMETER_UPDATE_REQUEST_CODE, false does nothing,
     * and an error goes to ErrorHandler.
     */
    private void forceOdometerUpdateIfNeeded() {
        CheckOdometerCommand checkOdometerCommand = new CheckOdometerCommand(
                serverConnector,
                connectionManager,
                storage,
                configurationPreferences
        );
        checkOdometerCommand.asObservable().subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable throwable) {
                        ErrorHandler.handle(TripOverviewActivity.this, toastHandler, throwable);
                    }
                    @Override
                    public void onNext(Boolean odometerNeedsUpdate) {
                        if (odometerNeedsUpdate) {
                            route.toCarOdometerUpdateDialog(TripOverviewActivity.this, ODOMETER_UPDATE_REQUEST_CODE);
                        }
                    }
                });
    }

    /**
     * refresh() first shows what is already stored locally. A download is then started only if the
     * device is connected and a valid token and a saved user exist. It passes manual=false, so no
     * "new trips" message follows.
     */
    @Override
    protected void onResume() {
        super.onResume();

        refresh();

        // check whether we need to automatically refresh
        if (connectionManager.isConnected() && haveValidToken() && haveSavedUser()) {
            fetchNewData(false);
        }
    }

    /**
     * Any old subscription set is cleared before it is replaced, so observers from an earlier
     * start stop receiving events. Because the bindings run here, downloads started in onResume
     * already have observers in place.
     */
    @Override
    protected void onStart() {
        super.onStart();

        overviewView.onStart();

        if (compositeSubscription != null) {
            compositeSubscription.clear();
        }
        compositeSubscription = new CompositeSubscription();

        bindUserAgentUpdates();
        bindLocalStorageUpdates();
        bindNextPageDownloadUpdates();
    }

    /**
     * Only errors from the user-agent update reach the user; values and completion are ignored.
     */
    private void bindUserAgentUpdates() {
        Subscription userAgentSubscription = tripOverviewManager.updateUserAgentNotification()
                .subscribe(new NotificationObserver<OkResult>() {
                    @Override
                    public void onNext(Notification<OkResult> notification) {
                        switch (notification.getKind()) {
                            case OnNext: {
                                // no-op
                                break;
                            }
                            case OnError: {
                                Throwable t = notification.getThrowable();
                                ErrorHandler.handle(TripOverviewActivity.this, toastHandler, t);
                                break;
                            }
                            case OnCompleted: {
                                // no-op
                                break;
                            }
                            default:
                                throw new IllegalArgumentException("Unknown notification kind: " + notification.getKind());
                        }
                    }
                });

        compositeSubscription.add(userAgentSubscription);
    }



    /**
     * Both success and error end the refresh spinner and reload the list, so the screen never
     * stays in the syncing state.
     */
    private void bindLocalStorageUpdates() {
        Subscription localStorageSubscription = tripOverviewManager.updateLocalStorageNotification()
                .subscribe(new NotificationObserver<LocalStorageUpdateEvent>() {
                    @Override
                    public void onNext(Notification<LocalStorageUpdateEvent> notification) {
                        switch (notification.getKind()) {
                            case OnNext: {
                                model.setShowRefreshProgressView(false);
                                overviewView.showLoadingView(false);
                                refresh();

                                // The trip-count message appears only for a manual refresh with a
                                // non-negative count. For example, a manual result of 3 shows "new
                                // trips have been retrieved", 0 shows "no new trips", and -1 or
                                // any automatic update shows nothing.
                                LocalStorageUpdateEvent event = notification.getValue();
                                boolean  manualUpdate = event.isManual();
                                // retrieve  localstorage result if it was a manual Update
                                if( manualUpdate && event.getTripsCount() >= 0){

                                    int tripCount = event.getTripsCount();

                                    // inform the user about the number of retrieved trips
                                    if (tripCount > 0) {
                                        displayMessageHandler.sendEmptyMessage(R.string.i18n_new_trips_have_been_retrieved);
                                    }else {
                                        displayMessageHandler.sendEmptyMessage(R.string.i18n_no_new_trips_have_been_retrieved);
                                    }
                                }
                                break;
                            }
                            case OnError: {
                                Throwable t = notification.getThrowable();
                                // refresh regardless of error to leave synced state
                                model.setShowRefreshProgressView(false);
                                overviewView.showLoadingView(false);
                                refresh();

                                ErrorHandler.handle(TripOverviewActivity.this, toastHandler, t);
                                break;
                            }
                            case OnCompleted: {
                                // no-op
                                break;
                            }
                            default:
                                throw new IllegalArgumentException("Unknown notification kind: " + notification.getKind());
                        }
                    }
                });

        compositeSubscription.add(localStorageSubscription);
    }

    /**
     * The loading footer stays on only while the event says more trips are available, so reaching
     * the last page removes the spinner.
     */
    private void bindNextPageDownloadUpdates() {
        Subscription nextPageSubscription = tripOverviewManager.downloadNextPageNotification()
                .subscribe(new NotificationObserver<TripPaginatorEvent>() {
                    @Override
                    public void onNext(Notification<TripPaginatorEvent> notification) {
                        switch (notification.getKind()) {
                            case OnNext: {
                                TripPaginatorEvent event = notification.getValue();

                                model.setShowItemLoading(event.isNewTripsAvailable());
                                refresh();
                                break;
                            }
                            case OnError: {
                                Throwable t = notification.getThrowable();
                                ErrorHandler.handle(TripOverviewActivity.this, toastHandler, t);

                                // On error the list is redrawn from the current model without
                                // reloading it, only to drop the footer.
                                model.setShowItemLoading(false);
                                overviewView.showContent(model.getTripItemModels(), model.getShowItemLoading());
                                break;
                            }
                            case OnCompleted: {
                                // no-op
                                break;
                            }
                            default:
                                throw new IllegalArgumentException("Unknown notification kind: " + notification.getKind());
                        }
                    }
                });

        compositeSubscription.add(nextPageSubscription);
    }

    /**
     * The view is stopped and the subscriptions are cleared before super.onStop().
     */
    @Override
    protected void onStop() {
        overviewView.onStop();

        if (compositeSubscription != null) {
            compositeSubscription.clear();
        }

        super.onStop();
    }

    /**
     * Removes any undo or info bar before the activity leaves the foreground.
     */
    @Override
    public void onPause() {
        clearUndoBarIfPresent();
        super.onPause();
    }

    /**
     * Also nulls the reference, so later calls and showUndoTripIfNeeded see that no bar is open.
     */
    private void clearUndoBarIfPresent() {
        if (undoBar != null) {
            undoBar.clear();
            undoBar = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edited trip's id comes back under "trip_id_key", with -1 if the extra is absent; the
        // undo bar appears only when it matches the trip held in TransientStore.
        if (requestCode == TRIP_UPDATE_REQUEST_CODE && resultCode == RESULT_OK) {
            long tripId = data.getLongExtra("trip_id_key", -1);
            showUndoTripIfNeeded(tripId);
        }

    }

    /**
     * Handles categorizations made from this screen, matched by the trip's server id.
     */
    @Subscribe
    public void onTripCategorized(TripCategorizedEvent event) {
        showUndoTripIfNeeded(event.trip.getServerId());
    }

    /**
     * Shows the undo bar if the trip to undo equals the trip which has
     * changes in its categorization.
     *
     * @param tripToUndoId the id of the trip to shown in the undo bar
     */
    private void showUndoTripIfNeeded(long tripToUndoId) {
        // tripToUndo is the trip before the change; changedTrip, read from storage, already
        // carries the new category. Business trips get a plain message and are final at once. Any
        // other category gets an undo bar, and the server update waits until that bar is hidden or
        // cleared.
        Trip tripToUndo = TransientStore.getTripToUndo();
        if (tripToUndo != null && tripToUndo.getServerId() == tripToUndoId) {
            Trip changedTrip = storage.trips().read(tripToUndoId);
            String undoMessage = getString(
                    R.string.i18n_trip_categorized_message,
                    TripPresenter.getLocalizedCategory(changedTrip, this)
            );
            // Only one bar is kept at a time, so the previous bar is cleared before a new one is
            // created.
            clearUndoBarIfPresent();
            if (changedTrip.getCategory() == Trip.TripCategory.BUSINESS) {
                showBusinessCategorizedNotification(undoMessage);
                // since the trip categorization is valid,
                // we must clear the transient store to avoid false positives
                TransientStore.clearTripToUndo(tripToUndo);
            } else {
                showUndoPrivateCommuteCategorizationBar(tripToUndo, changedTrip, undoMessage);
            }
        }
    }

    private void showUndoPrivateCommuteCategorizationBar(
            final Trip tripToUndo,
            final Trip changedTrip,
            String undoMessage) {
        // The listener decides the outcome: hiding the bar sends the change, pressing undo
        // restores the old trip, and clearing it sends the change unless one of the other two
        // already ran.
        undoBar = new UndoBarController.UndoBar(this);
        undoBar
                .message(undoMessage)
                .listener(new UndoBarController.AdvancedUndoListener() {
                    // Makes sure at most one of the send and revert paths runs per bar. For
                    // example, pressing undo sets it, so a later onClear does not also send the
                    // categorization.
                    private boolean methodIsCalled = false;

                    @Override
                    public void onHide(Parcelable parcelable) {
                        methodIsCalled = true;
                        Timber.d("onHide");
                        categorizeTrip();
                    }

                    @Override
                    public void onUndo(Parcelable parcelable) {
                        methodIsCalled = true;
                        Timber.d("onUndo");
                        undoLocalChanges();
                    }

                    @Override
                    public void onClear(Parcelable[] token) {
                        Timber.d("onClear");
                        // the undo bar may be cleared instead of hidden (= onHide not called),
                        // so the categorization still has to be sent
                        if (!methodIsCalled) {
                            categorizeTrip();
                        }
                        methodIsCalled = true;
                    }

                    // Sends changedTrip to the server. On success the undo entry is dropped and a
                    // view refresh is posted; on failure the local change is rolled back and the
                    // error is shown.
                    private void categorizeTrip() {
                        dataManager.updateTrip(changedTrip, new AsyncServerResponseHandler<Trip>() {
                            @Override
                            public void onSuccess(Trip response) {
                                TransientStore.clearTripToUndo(tripToUndo);
                                refreshViewHandler.sendEmptyMessage(0);
                            }

                            @Override
                            public void onFailure(Trip response, ServerError throwable) {
                                undoLocalChanges();
                                ErrorHandler.handle(
                                        TripOverviewActivity.this,
                                        toastHandler,
                                        throwable
                                );
                            }
                        });
                    }

                    // Writes the pre-change trip back to storage and drops the undo entry. It then
                    // syncs the logbook repository from trip storage, because the list loader
                    // reads from the repository, and posts a view refresh.
                    private void undoLocalChanges() {
                        storage.trips().update(tripToUndo);
                        TransientStore.clearTripToUndo(tripToUndo);
                        LogbookRepositories.sync(logbookRepository, storage.trips());
                        refreshViewHandler.sendEmptyMessage(0);
                    }
                })
                .show();
    }

    /**
     * Uses the message style with no listener, so nothing is sent or reverted when this bar
     * closes.
     */
    private void showBusinessCategorizedNotification(String message) {
        undoBar = new UndoBarController.UndoBar(this);
        undoBar.message(message)
                .style(UndoBarController.MESSAGESTYLE)
                .show();
    }

    @Subscribe
    public void onTripsMerged(TripItemAdapter.TripMergeEvent event) {
        // Sorts the event's own list in place, so validation, the choices and the merge all see
        // the trips in chronological order.
        List<Trip> trips = event.trips;
        Trips.sortFromEarlyToLate(trips);

        MergeValidationResult validationResult = mergeService.validate(trips);

        switch (validationResult) {
            case VALID:
                // A valid selection must give at least one distinct merge detail, and checkState
                // throws otherwise. With exactly one choice, the action mode ends and the merge
                // starts at once; with two or more, a dialog asks, and its answer arrives in
                // onMergeDetailSelected.
                SortedSet<MergeDetail> choices = mergeService.getDistinctChoices(trips);
                Preconditions.checkState(choices.size() > 0);
                if (choices.size() == 1) {
                    if (event.actionMode != null) {
                        event.actionMode.finish();
                    }
                    performMerge(trips, choices.first());
                } else {
                    showChooseMergeDetailDialog(event, choices);
                }
                break;
            case TOO_FEW_TRIPS:
                showMergeError(R.string.i18n_merge_error_toofewtrips);
                break;
            case NOT_EDITABLE:
                // The day limit is passed as the format argument of the "too old" message.
                showMergeError(R.string.i18n_merge_error_tooold, FeatureConfig.MAX_DAYS_TRIP_EDITABLE);
                break;
            case NOT_CONSECUTIVE:
                showMergeError(R.string.i18n_merge_error_nonconsecutive);
                break;
            case INCOMPLETE_ADDRESS:
                showMergeError(R.string.i18n_merge_error_addressincomplete);
                break;
            case TOO_LONG:
                showMergeError(R.string.i18n_merge_error_too_long);
                break;
            default:
                throw new UnsupportedOperationException("Unknown validation result: " + validationResult);
        }
    }

    /**
     * Marks the trips as blocked in the view and shows the spinner while the merge runs. Emitted
     * trips are ignored. Completion reloads the list and shows a success toast, and both outcomes
     * unblock the trips and hide the spinner. Because the subscription joins
     * compositeSubscription, onStop cancels a merge still running.
     */
    private void performMerge(final List<Trip> trips, MergeDetail mergeDetail) {
        overviewView.showLoadingView(true);
        overviewView.addTripsToBlock(trips);
        model.setShowRefreshProgressView(true);

        Subscription mergeSubscription = tripOverviewManager.mergeTrips(trips, mergeDetail)
                .subscribe(new Observer<Trip>() {
                    @Override
                    public void onCompleted() {
                        Timber.v("TripMerge", "onCompleted");
                        refresh();
                        model.setShowRefreshProgressView(false);
                        overviewView.removeTripsFromBlock(trips);
                        overviewView.showLoadingView(false);
                        Toasts.showShort(getApplication(), R.string.i18n_merge_success);
                    }

                    @Override
                    public void onError(Throwable e) {
                        model.setShowRefreshProgressView(false);
                        overviewView.removeTripsFromBlock(trips);
                        overviewView.showLoadingView(false);
                        ErrorHandler.handle(TripOverviewActivity.this, toastHandler, e);
                    }

                    @Override
                    public void onNext(Trip trip) {
                        // ignore on purpose
                    }
                });

        compositeSubscription.add(mergeSubscription);
    }

    private void showChooseMergeDetailDialog(TripItemAdapter.TripMergeEvent event, SortedSet<MergeDetail> mergeDetails) {
        MergeDetailChooseDialog dialog = new MergeDetailChooseDialog(event, mergeDetails);
        dialog.show(getSupportFragmentManager(), "chooseMergeDetail");
    }

    /**
     * Used for both merge and unmerge errors: vibrates for 250 ms and shows the formatted message
     * as a long toast.
     */
    private void showMergeError(int resId, Object... args) {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(250);
        Toasts.showLong(this, getString(resId, args));
    }

    /**
     * The action mode is finished here because it stays open while the choose dialog is showing.
     */
    @Subscribe
    public void onMergeDetailSelected(MergeDetailSelectedEvent event) {
        if (event.mergeEvent.actionMode != null) {
            event.mergeEvent.actionMode.finish();
        }

        performMerge(event.mergeEvent.trips, event.mergeDetail);
    }

    /**
     * Validates a single grouped trip. On VALID it ends the action mode, blocks the trip and runs
     * the unmerge with the same spinner, unblock and error handling as performMerge. The other
     * results map to error messages.
     */
    @Subscribe
    public void onTripUnmerged(final TripItemAdapter.TripUnmergeEvent event) {
        UnMergeValidationResult validationResult = unMergeService.validate(event.trip);

        switch (validationResult) {
            case VALID:
                if (event.actionMode != null) {
                    event.actionMode.finish();
                }
                model.setShowRefreshProgressView(true);
                overviewView.showLoadingView(true);
                overviewView.addTripsToBlock(Collections.singletonList(event.trip));

                Subscription unMergeSubscription = tripOverviewManager.unMergeTrip(event.trip).subscribe(new Observer<List<Trip>>() {
                    @Override
                    public void onCompleted() {
                        Timber.v("TripUnMerge", "onCompleted");
                        model.setShowRefreshProgressView(false);
                        overviewView.removeTripsFromBlock(Collections.singletonList(event.trip));
                        overviewView.showLoadingView(false);
                        refresh();
                        Toasts.showShort(getApplicationContext(), R.string.i18n_unmerge_success);
                    }

                    @Override
                    public void onError(Throwable e) {
                        model.setShowRefreshProgressView(false);
                        overviewView.removeTripsFromBlock(Collections.singletonList(event.trip));
                        overviewView.showLoadingView(false);
                        ErrorHandler.handle(TripOverviewActivity.this, toastHandler, e);
                    }

                    @Override
                    public void onNext(List<Trip> trip) {
                        // ignore on purpose
                    }
                });
                compositeSubscription.add(unMergeSubscription);
                break;
            case NOT_EDITABLE:
                showMergeError(R.string.i18n_merge_error_tooold, FeatureConfig.MAX_DAYS_TRIP_EDITABLE);
                break;
            case NOT_NEW:
                showMergeError(R.string.i18n_merge_error_have_categorized_trips);
                break;
            case NOT_TRIP_GROUP:
                showMergeError(R.string.i18n_merge_error_not_trip_group);
                break;
            default:
                throw new UnsupportedOperationException("Unknown unmerge validation result: " + validationResult);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_trip_logbook, menu);
        return true;
    }

    /**
     * The superclass gets the item first; only items it does not handle reach this switch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (!super.onOptionsItemSelected(item)) {
            switch (item.getItemId()) {
                case R.id.action_merge:
                    // Posts OnActionModeStarted on the bus instead of starting the merge here.
                    bus.post(new OnActionModeStarted());
                    break;
                case R.id.action_refresh:
                    // null is passed because onRefreshStarted ignores its argument.
                    onRefreshStarted(null);
                    break;
                default:
                    handled = super.onOptionsItemSelected(item);
            }
        }
        return handled;
    }


    /**
     * A manual refresh downloads only when connected; offline it just ends the spinner and shows a
     * no-internet toast.
     */
    @Subscribe
    public void onRefreshStarted(OnDayTripRefreshStarted ignored) {
        // check if the phone is connected to the Internet
        if (connectionManager.isConnected()) {
            // get trips
            fetchNewData(true);
        }else{
            // show an inform message
            model.setShowRefreshProgressView(false);
            overviewView.showLoadingView(false);

            Toasts.showShort(this, R.string.i18n_message_no_internet);
        }

    }

    /**
     * Rebuilds the item list from the loader on every call. While offline it also forces the
     * item-loading footer off. All three model flags are set before they are pushed to the view,
     * so the view always reflects the latest model.
     */
    @Override
    protected void refresh() {

        Timber.v("refresh()");
        model.setTripItemModels(tripItemLoader.reloadModel());

        // inform the user about Internet
        boolean inform = !networkConnected();
        model.setShowNoInternetLabel(inform);

        // stop showing the item loading indicator if there is no Internet conncetion
        if(inform){
            model.setShowItemLoading(false);
        }

        overviewView.showNoInternetView(model.getShowNoInternetLabel());
        overviewView.showLoadingView(model.getShowRefreshProgressView());
        overviewView.showContent(model.getTripItemModels(),model.getShowItemLoading());
    }

    /**
     * Only the no-internet label changes; the list is not reloaded.
     */
    @Subscribe
    public void onConnectivityChangeEvent(ConnectivityChangeEvent ignored) {
        boolean inform = !networkConnected();
        model.setShowNoInternetLabel(inform);
        overviewView.showNoInternetView(model.getShowNoInternetLabel());
    }

    /**
     * Starts the refresh spinner. The success path does not hide it; that happens when the
     * local-storage notification arrives in bindLocalStorageUpdates. With O2 enabled, the stored
     * subscription's car id is verified first: success continues with the download, an
     * unsuccessful response logs the user out, and an error hides the spinner.
     */
    private void fetchNewData(final boolean manual) {

        model.setShowRefreshProgressView(true);
        overviewView.showLoadingView(true);

        // before getting new data, check whether car is still connected
        if (FeatureConfig.O2) {
            de.beltarix.vimcar.model.Subscription subscription = storage.subscription().read();
            o2Connector.get().verify(subscription.getCarId()).subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Subscriber<O2Response>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            model.setShowRefreshProgressView(false);
                            overviewView.showLoadingView(false);

                            ErrorHandler.handle(TripOverviewActivity.this, toastHandler, e);
                        }

                        @Override
                        public void onNext(O2Response o2Response) {
                            if (o2Response.isSuccess()) {
                                getTripsSinceLastRetrieval(manual);
                            } else {
                                logout();
                            }

                        }
                    });
        } else {
            getTripsSinceLastRetrieval(manual);
        }
    }

    /**
     * Both triggers return nothing here; their results come back through the observers bound in
     * onStart.
     */
    private void getTripsSinceLastRetrieval(boolean manual) {
        tripOverviewManager.triggerLocalStorageUpdate(manual);
        tripOverviewManager.triggerUserAgentUpdate();
    }


}
