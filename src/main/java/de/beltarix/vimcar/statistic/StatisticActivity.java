/*
 * Hosts the statistics screen: it builds StatisticView, binds it to a StatisticViewModel and runs
 * DownloadStatisticsCommand for the model's date range. Clicks in the view arrive as bus events. A
 * new date triggers a fresh download, while a new category only redraws from the stored
 * statistics. At most one download is tracked in subscription, and each new one cancels the last.
 */
package de.beltarix.vimcar.statistic;

import android.os.Bundle;

import com.squareup.otto.Subscribe;

import de.beltarix.vimcar.drawer.DrawerActivity;
import de.beltarix.vimcar.export.select.DatePickerFragment;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.model.UserStatWithCarId;
import de.beltarix.vimcar.mvvm.binding.ViewHandler;
import de.beltarix.vimcar.statistic.events.OnBusinessCategoryClicked;
import de.beltarix.vimcar.statistic.events.OnCommuteCategoryClicked;
import de.beltarix.vimcar.statistic.events.OnDateFromClickEvent;
import de.beltarix.vimcar.statistic.events.OnDateToClickEvent;
import de.beltarix.vimcar.statistic.events.OnPrivateCategoryClicked;
import de.beltarix.vimcar.util.ErrorHandler;

import org.joda.time.DateTime;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class StatisticActivity extends DrawerActivity {

    private StatisticViewModel model;
    private ViewHandler viewHandler;
    /**
     * Non-null only while a download is running or after it was cut off by cancelling, because
     * both callbacks set it back to null.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatisticView view = new StatisticView(this, bus);
        setContentView(view);

        model = new StatisticViewModel(this);
        viewHandler = new ViewHandler(this, view, model);
        // Bindings must exist before reloadData, because the success callback calls refresh, which
        // updates the views through them.
        viewHandler.createBindings();

        // The download runs once here. onResume only redraws from the model and downloads again
        // only when a download was cut off by onPause.
        reloadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A subscription is cleared when its download ends, so one still held but unsubscribed
        // was cut off by onPause.
        if (subscription != null && subscription.isUnsubscribed()) {
            reloadData();
        }
        refresh();
    }

    @Override
    protected void refresh() {
        viewHandler.updateView();
    }

    private void reloadData() {
        // The progress indicator is switched off again in both callbacks, but not when the
        // download is cancelled.
        setSupportProgressBarIndeterminateVisibility(true);

        // since download is restarted, we cancel all other ongoing downloads
        cancelOngoingRequest();
        // The model's dates are already whole days. Results are delivered on the main thread
        // because the callbacks touch the model and the views.
        subscription = new DownloadStatisticsCommand(model.getFromDate(), model.getToDate(), serverConnector).asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<UserStatWithCarId<Trip>>() {
                    @Override
                    public void onSuccess(UserStatWithCarId<Trip> trips) {
                        // Clearing the field first marks the download as finished, so onResume
                        // will not start it again.
                        subscription = null;
                        setSupportProgressBarIndeterminateVisibility(false);
                        model.setUserStat(trips);
                        refresh();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        subscription = null;
                        setSupportProgressBarIndeterminateVisibility(false);
                        // The model keeps the statistics of the previous download and no refresh
                        // is made, so the screen keeps what it showed before.
                        ErrorHandler.handle(StatisticActivity.this, toastHandler, throwable);
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here stops a late response from updating a paused screen. A download cut off
        // here is started again in onResume.
        cancelOngoingRequest();
    }

    private void cancelOngoingRequest() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }


    @Subscribe
    public void onFromDateClicked(OnDateFromClickEvent event) {
        DatePickerFragment newFragment = new DatePickerFragment();
        // The picker opens on the current from date, which the model has already moved to the
        // start of the day.
        newFragment.setTime(model.getFromDate());
        newFragment.setOnDateSetListener(new DatePickerFragment.OnDateSetListener() {
            @Override
            public void onDateSet(DateTime time) {
                model.setFromDate(time);
                // reloadData cancels any download still running for the old range before it starts
                // the new one.
                reloadData();
            }
        });
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    @Subscribe
    public void onToDateClicked(OnDateToClickEvent event) {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setTime(model.getToDate());
        newFragment.setOnDateSetListener(new DatePickerFragment.OnDateSetListener() {
            @Override
            public void onDateSet(DateTime time) {
                model.setToDate(time);
                reloadData();
            }
        });
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    @Subscribe
    public void onPrivateClicked(OnPrivateCategoryClicked event) {
        // A category change needs no download, because the stored statistics hold all three
        // category distances.
        model.setSelectedCategory(Trip.TripCategory.PRIVATE);
        refresh();
    }

    @Subscribe
    public void onBusinessClicked(OnBusinessCategoryClicked event) {
        model.setSelectedCategory(Trip.TripCategory.BUSINESS);
        refresh();
    }

    @Subscribe
    public void onCommuteClicked(OnCommuteCategoryClicked event) {
        model.setSelectedCategory(Trip.TripCategory.COMMUTE);
        refresh();
    }

}
