/*
 * Wraps another O2Connector and adds error handling to its results, calling the wrapped connector
 * with the same arguments. For oauth and activate, an HTTP error is turned back into a normal item
 * carrying its error body, and every item is then checked for a payload, so callers get either a
 * response with a payload or an error. All three calls get a 25-second timeout and run a logging
 * action on failure before the error is passed on. verify skips both the error-body handling and
 * the payload check.
 */
package de.beltarix.vimcar.o2login.connector;

import de.beltarix.connector.google.util.LogErrorAction;
import de.beltarix.vimcar.o2login.connector.model.ActivationRequest;
import de.beltarix.vimcar.o2login.connector.model.O2OauthResponse;
import de.beltarix.vimcar.o2login.connector.model.O2Response;

import java.util.concurrent.TimeUnit;

import retrofit.RetrofitError;

import rx.Observable;
import rx.functions.Func1;

/**
 * Decorator to add functionality to a {@link O2Connector}: timeouts, error logging and error handling.
 */
public class O2ErrorConnector implements O2Connector {

    /**
     * Used with rx timeout: if no item arrives within 25 seconds, the stream fails with a
     * TimeoutException, which is then logged like any other error.
     */
    private static final long LOGIN_DURATION_TIMEOUT_SECONDS = 25;

    private final O2Connector delegateConnector;

    public O2ErrorConnector(O2Connector o2Connector) {
        this.delegateConnector = o2Connector;
    }

    @Override
    public Observable<O2OauthResponse> oauth(String code, String state) {
        // The HTTP fallback has to come before the payload check, so that an error body is checked
        // too; without a payload it becomes an O2ConnectorException carrying its success flag and
        // message.
        Observable<O2OauthResponse> o2OauthResponseObservable = delegateConnector
                .oauth(code, state)
                // use the error body in case of an HTTP error
                .onErrorResumeNext(new HandleHttp400<O2OauthResponse>())
                .flatMap(new ApiErrorCheck<O2OauthResponse>());

        return o2OauthResponseObservable
                .timeout(LOGIN_DURATION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .doOnError(new LogErrorAction("Failed to load oauth with state: %s", state));
    }

    @Override
    public Observable<O2OauthResponse> activate(ActivationRequest activationRequest) {
        Observable<O2OauthResponse> o2OauthResponseObservable = delegateConnector
                .activate(activationRequest)
                // use the error body in case of an HTTP error
                .onErrorResumeNext(new HandleHttp400<O2OauthResponse>())
                .flatMap(new ApiErrorCheck<O2OauthResponse>());

        return o2OauthResponseObservable
                .timeout(LOGIN_DURATION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .doOnError(new LogErrorAction("Failed to activate with : %s", activationRequest));
    }

    @Override
    public Observable<O2Response> verify(long carid) {
        // With no payload check here, a verify response is passed on even if its payload is null.
        return this.delegateConnector.verify(carid)
                .timeout(LOGIN_DURATION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .doOnError(new LogErrorAction("Failed to verify carId: %s", carid));
    }

    /**
     * Fails if the response or its payload is missing.
     */
    private static class ApiErrorCheck<T extends O2Response> implements Func1<T, Observable<T>> {

        @Override
        public Observable<T> call(T o2Response) {
            final Observable<T> result;

            // A null item, e.g. an HTTP error without a body that HandleHttp400 emitted as null,
            // becomes a NullPointerException error here.
            if (o2Response == null) {
                result = Observable.error(new NullPointerException("O2Response is null"));

            } else if (o2Response.getPayload() == null) {

                result = Observable.error(new O2ConnectorException(
                        "O2Response payload is null, success %s, message %s",
                        o2Response.isSuccess(), o2Response.getMessage()));

            } else {
                result = Observable.just(o2Response);
            }

            return result;
        }
    }

    /**
     * Replaces any RetrofitError of kind HTTP, whatever its status code, with its body cast
     * unchecked to T; network, conversion and other errors are passed on unchanged.
     */
    private static class HandleHttp400<T extends O2Response> implements Func1<Throwable, Observable<T>> {

        @Override
        public Observable<T> call(Throwable throwable) {

            final Observable<T> result;

            if (throwable instanceof RetrofitError) {

                RetrofitError retrofitError = (RetrofitError) throwable;

                if (retrofitError.getKind() == RetrofitError.Kind.HTTP) {
                    result = Observable.just((T) retrofitError.getBody());

                } else {
                    // Just rethrow
                    result = Observable.error(throwable);

                }


            } else {
                // Just rethrow
                result = Observable.error(throwable);
            }

            return result;
        }
    }
}
