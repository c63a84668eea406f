/*
 * Runs trip-related background operations and publishes their outcomes to UI subscribers. Each
 * trigger method starts work only when its BehaviorSubject status is not RUNNING, runs off the
 * main thread and observes on the Android main thread. It forwards every value, error and
 * completion into a PublishSubject as a Notification, so the public streams never terminate and
 * serve repeated triggers. Storage updates, page downloads, merges and unmerges share one
 * single-threaded scheduler and run one after another, while the user agent update uses the io
 * scheduler. Callers must subscribe to a notification stream before triggering, because the
 * subjects replay nothing.
 */
package de.beltarix.vimcar.trip;

import com.google.common.base.Preconditions;

import de.beltarix.vimcar.interactors.DownloadManager;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.serverconnector.OkResult;
import de.beltarix.vimcar.trip.overview.merge.MergeDetail;
import de.beltarix.vimcar.trip.overview.merge.MergeService;
import de.beltarix.vimcar.trip.overview.unmerge.UnMergeService;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import rx.Notification;
import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public class TripOverviewManager {

    private final DownloadManager downloadManager;
    private final TripPaginator tripPaginator;
    private final MergeService mergeService;
    private final UnMergeService unMergeService;
    /**
     * Result channels: values, errors and completions travel as Notification items, so a failed
     * run does not end the stream for later runs.
     */
    private final PublishSubject<Notification<OkResult>> updateUserAgentResult$;
    private final PublishSubject<Notification<LocalStorageUpdateEvent>> updateLocalStorageResult$;
    private final PublishSubject<Notification<TripPaginatorEvent>> downloadNextPageResult$;
    private final PublishSubject<Notification<Trip>> mergeTripResult$;
    private final PublishSubject<Notification<List<Trip>>> unMergeTripResult$;
    /**
     * BehaviorSubjects, so getValue can read the latest status synchronously inside the trigger
     * methods.
     */
    private final BehaviorSubject<OpStatus> updateUserAgentStatus$;
    private final BehaviorSubject<OpStatus> updateLocalStorageStatus$;
    private final BehaviorSubject<OpStatus> downloadNextPageStatus$;
    private final Scheduler tripNetworkScheduler;

    public TripOverviewManager(DownloadManager downloadManager, TripPaginator tripPaginator, MergeService mergeService, UnMergeService unMergeService) {
        this.downloadManager = Preconditions.checkNotNull(downloadManager);
        this.tripPaginator = Preconditions.checkNotNull(tripPaginator);
        this.mergeService = Preconditions.checkNotNull(mergeService);
        this.unMergeService = Preconditions.checkNotNull(unMergeService);
        this.updateUserAgentResult$ = PublishSubject.create();
        this.updateLocalStorageResult$ = PublishSubject.create();
        this.downloadNextPageResult$ = PublishSubject.create();
        this.mergeTripResult$ = PublishSubject.create();
        this.unMergeTripResult$ = PublishSubject.create();
        this.updateUserAgentStatus$ = BehaviorSubject.create(OpStatus.IDLE);
        this.updateLocalStorageStatus$ = BehaviorSubject.create(OpStatus.IDLE);
        this.downloadNextPageStatus$ = BehaviorSubject.create(OpStatus.IDLE);
        //with single thread we ensure operations on network don't overlap and get fired in exact sequential order
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        this.tripNetworkScheduler = Schedulers.from(executorService);
    }

    /**
     * A subscriber receives only notifications emitted after it subscribes, including an
     * OnCompleted notification at the end of each run.
     */
    public Observable<Notification<OkResult>> updateUserAgentNotification() {
        return updateUserAgentResult$.asObservable();
    }

    public void triggerUserAgentUpdate() {
        // Calls made while a request is in flight are ignored, not queued; a finished or failed
        // run allows the next one.
        if (OpStatus.RUNNING != updateUserAgentStatus$.getValue()) {
            updateUserAgentStatus$.onNext(OpStatus.RUNNING);
            downloadManager
                    .updateProfileUserAgent()
                    .timeout(1, TimeUnit.MINUTES)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<OkResult>() {
                        @Override
                        public void onCompleted() {
                            updateUserAgentStatus$.onNext(OpStatus.COMPLETED);
                            updateUserAgentResult$.onNext(Notification.<OkResult>createOnCompleted());
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Errors also leave RUNNING, so calling the trigger again retries a
                            // failed update.
                            updateUserAgentStatus$.onNext(OpStatus.COMPLETED);
                            updateUserAgentResult$.onNext(Notification.<OkResult>createOnError(t));
                        }

                        @Override
                        public void onNext(OkResult r) {
                            // Values leave the status unchanged; only termination ends the RUNNING
                            // state.
                            updateUserAgentResult$.onNext(Notification.createOnNext(r));
                        }
                    });
        }
    }

    public Observable<Notification<LocalStorageUpdateEvent>> updateLocalStorageNotification() {
        return updateLocalStorageResult$.asObservable();
    }
    
    /**
     * The captured manual flag is attached to every count emitted, so subscribers can see which
     * kind of trigger produced it.
     */
    public void triggerLocalStorageUpdate(final boolean manual) {
        if (OpStatus.RUNNING != updateLocalStorageStatus$.getValue()) {
            updateLocalStorageStatus$.onNext(OpStatus.RUNNING);
            downloadManager
                    .updateLocalStorage()
                    .timeout(1, TimeUnit.MINUTES)
                    .subscribeOn(tripNetworkScheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Integer>() {
                        @Override
                        public void onCompleted() {
                            updateLocalStorageStatus$.onNext(OpStatus.COMPLETED);
                            updateLocalStorageResult$.onNext(Notification.<LocalStorageUpdateEvent>createOnCompleted());
                        }

                        @Override
                        public void onError(Throwable t) {
                            updateLocalStorageStatus$.onNext(OpStatus.COMPLETED);
                            updateLocalStorageResult$.onNext(Notification.<LocalStorageUpdateEvent>createOnError(t));
                        }

                        @Override
                        public void onNext(Integer i) {
                            // LocalStorageUpdateEvent rejects a null count, so a null emitted here
                            // throws inside onNext.
                            LocalStorageUpdateEvent evt = new LocalStorageUpdateEvent(manual, i);
                            updateLocalStorageResult$.onNext(Notification.createOnNext(evt));
                        }
                    });
        }
    }

    public Observable<Notification<TripPaginatorEvent>> downloadNextPageNotification() {
        return downloadNextPageResult$.asObservable();
    }

    /**
     * No timeout is added here; requestNextPage already applies a 20-second limit.
     */
    public void triggerDownloadNextPage() {
        if (OpStatus.RUNNING != downloadNextPageStatus$.getValue()) {
            downloadNextPageStatus$.onNext(OpStatus.RUNNING);
            tripPaginator
                    .requestNextPage()
                    .subscribeOn(tripNetworkScheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<TripPaginatorEvent>() {
                        @Override
                        public void onCompleted() {
                            downloadNextPageStatus$.onNext(OpStatus.COMPLETED);
                            downloadNextPageResult$.onNext(Notification.<TripPaginatorEvent>createOnCompleted());
                        }

                        @Override
                        public void onError(Throwable t) {
                            downloadNextPageStatus$.onNext(OpStatus.COMPLETED);
                            downloadNextPageResult$.onNext(Notification.<TripPaginatorEvent>createOnError(t));
                        }

                        @Override
                        public void onNext(TripPaginatorEvent r) {
                            // Each event tells whether the page held any trips; an empty page
                            // yields false.
                            downloadNextPageResult$.onNext(Notification.createOnNext(r));
                        }
                    });
        }
    }

    /**
     * Merges have no status guard, so each call starts a new request. The returned stream is the
     * shared subject dematerialized: it also carries results of other merge calls, and the first
     * completion or error notification it sees ends it for that subscriber.
     */
    public Observable<Trip> mergeTrips(List<Trip> trips, MergeDetail mergeDetail) {
        mergeService.mergeTrips(trips, mergeDetail).subscribeOn(tripNetworkScheduler)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Observer<Trip>() {
                    @Override
                    public void onCompleted() {
                        mergeTripResult$.onNext(Notification.<Trip>createOnCompleted());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        mergeTripResult$.onNext(Notification.<Trip>createOnError(throwable));
                    }

                    @Override
                    public void onNext(Trip mergedTrip) {
                        mergeTripResult$.onNext(Notification.createOnNext(mergedTrip));
                    }
                }
        );
        return mergeTripResult$.asObservable().dematerialize();
    }

    /**
     * Same pattern as mergeTrips: no guard, queued on the trip thread, and the returned stream is
     * the shared unmerge subject dematerialized, so a completion from any unmerge call ends it.
     */
    public Observable<List<Trip>> unMergeTrip(Trip tripGroup) {
        unMergeService.unMergeTrip(tripGroup).subscribeOn(tripNetworkScheduler)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Observer<List<Trip>>() {
                    @Override
                    public void onCompleted() {
                        unMergeTripResult$.onNext(Notification.<List<Trip>>createOnCompleted());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        unMergeTripResult$.onNext(Notification.<List<Trip>>createOnError(throwable));
                    }

                    @Override
                    public void onNext(List<Trip> unMergedTrips) {
                        unMergeTripResult$.onNext(Notification.createOnNext(unMergedTrips));
                    }
                }
        );
        return unMergeTripResult$.asObservable().dematerialize();
    }

    /**
     * Only RUNNING is checked, so IDLE and COMPLETED both let a trigger start.
     */
    private enum OpStatus {
        IDLE, RUNNING, COMPLETED
    }
}
