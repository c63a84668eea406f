/*
 * Wraps one statistics download as an RxJava Single. The requested days are ordered and widened to
 * whole days, then sent as UTC start bounds in a QueryFilter through readUser. The callback result
 * becomes exactly one success or error signal. Nothing is sent until the Single is subscribed, and
 * each subscription sends its own request.
 */
package de.beltarix.vimcar.statistic;

import de.beltarix.vimcar.model.QueryFilter;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.model.User;
import de.beltarix.vimcar.model.UserStatWithCarId;
import de.beltarix.vimcar.serverconnector.AsyncServerResponseHandler;
import de.beltarix.vimcar.serverconnector.ServerConnectorAsync;
import de.beltarix.vimcar.serverconnector.ServerError;
import de.beltarix.vimcar.util.DateTimes;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.util.NoSuchElementException;

import rx.Single;
import rx.SingleSubscriber;

public class DownloadStatisticsCommand {

    /**
     * Kept as given, because asObservable normalises the order of the two dates and their time of
     * day.
     */
    private final DateTime fromDate;
    private final DateTime toDate;
    private final ServerConnectorAsync serverConnector;

    public DownloadStatisticsCommand(DateTime fromDate, DateTime toDate, ServerConnectorAsync serverConnector) {
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.serverConnector = serverConnector;
    }

    public Single<UserStatWithCarId<Trip>> asObservable() {
        return Single.create(new Single.OnSubscribe<UserStatWithCarId<Trip>>() {
            @Override
            public void call(final SingleSubscriber<? super UserStatWithCarId<Trip>> singleSubscriber) {
                // Ordering the dates first, then widening them to whole days, means a from date
                // later than the to date still gives the same range. Both bounds are sent in UTC.
                DateTime minDate = DateTimes.min(fromDate, toDate).withTime(0, 0, 0, 0);
                DateTime maxDate = DateTimes.max(fromDate, toDate).withTime(23, 59, 59, 999);
                // withZone keeps the instant and only changes the zone, so midnight at UTC+1 is
                // sent as 23:00 of the day before in UTC.
                QueryFilter filter = new QueryFilter().startsFrom(minDate.withZone(DateTimeZone.UTC))
                        .startsTo(maxDate.withZone(DateTimeZone.UTC));
                serverConnector.readUser(filter, new AsyncServerResponseHandler<User>() {
                    @Override
                    public void onSuccess(User response) {
                        // A subscriber that unsubscribed meanwhile, for example because the screen
                        // paused, gets no signal at all.
                        if (!singleSubscriber.isUnsubscribed()) {
                            // Only the first trip statistic in the response is emitted. An empty
                            // list is reported through onError.
                            if (response.getStatistics().getTrip().isEmpty()) {
                                singleSubscriber.onError(new NoSuchElementException("No trip statistics in response"));
                            } else {
                                singleSubscriber.onSuccess(response.getStatistics().getTrip().get(0));
                            }
                        }
                    }

                    @Override
                    public void onFailure(User response, ServerError throwable) {
                        if (!singleSubscriber.isUnsubscribed()) {
                            singleSubscriber.onError(throwable);
                        }
                    }
                });
            }
        });
    }

}
