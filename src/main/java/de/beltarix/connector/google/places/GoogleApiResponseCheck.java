package de.beltarix.connector.google.places;

import de.beltarix.connector.google.places.model.BaseGoogleApiResponse;

import rx.Observable;
import rx.functions.Func1;

/**
 * Checks the response and returns {@link Observable#error(Throwable)} with an instance of
 * {@link GoogleApiException}, if the response isn't successful.
 */
public class GoogleApiResponseCheck<T extends BaseGoogleApiResponse> implements Func1<T, Observable<T>> {

    /**
     * Used with flatMap, so an unsuccessful status becomes onError carrying that status, and the
     * response is not emitted.
     */
    @Override
    public Observable<T> call(T response) {
        return response.isSuccessful() ?
                Observable.just(response) :
                Observable.<T>error(new GoogleApiException(response.getStatus()));
    }
}
