/*
 * Adapts the blocking ServerConnector login and logout calls into Observables. Each call runs when
 * subscribed to, on the subscribing thread unless a scheduler is applied. It then emits
 * OkResult.INSTANCE once or forwards the thrown ServerError as onError.
 */
package de.beltarix.vimcar.serverconnector;

import com.google.common.base.Preconditions;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func0;

public class RxServerService implements ServerService {

    private final ServerConnector serverConnector;

    public RxServerService(ServerConnector serverConnector) {
        // Fails fast with NullPointerException at construction rather than on the first request.
        this.serverConnector = Preconditions.checkNotNull(serverConnector);
    }

    @Override
    public Observable<OkResult> logout() {
        // wrapped in a defer in order to have every observe execute the call
        // ie: re-subscribing will actually re-trigger the code
        return Observable.defer(new Func0<Observable<OkResult>>() {
            @Override
            public Observable<OkResult> call() {
                try {
                    serverConnector.logout();
                    return Observable.just(OkResult.INSTANCE);
                } catch(ServerError serverError) {
                    return Observable.error(serverError);
                }
            }
        }).timeout(25, TimeUnit.SECONDS);
    }

    @Override
    public Observable<OkResult> login(final String login, final String password) {
        // wrapped in a defer in order to have every observe execute the call
        // ie: re-subscribing will actually re-trigger the code
        return Observable.defer(new Func0<Observable<OkResult>>() {
            @Override
            public Observable<OkResult> call() {
                try {
                    serverConnector.login(login, password);
                    return Observable.just(OkResult.INSTANCE);
                } catch(ServerError serverError) {
                    // Routing the checked ServerError into onError lets subscribers handle server
                    // failures in their error callback.
                    return Observable.error(serverError);
                }
            }
        }).timeout(25, TimeUnit.SECONDS);
    }
}
