/*
 * Declares the three calls made against the O2 sign-in endpoint: the OAuth callback with code and
 * state as query parameters, activation with a request body, and a connection check for one car
 * id, each returned as an rx Observable.
 */
package de.beltarix.vimcar.o2login.connector;

import de.beltarix.vimcar.o2login.connector.model.ActivationRequest;
import de.beltarix.vimcar.o2login.connector.model.O2OauthResponse;
import de.beltarix.vimcar.o2login.connector.model.O2Response;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface O2Connector {

    @GET(O2Urls.CALLBACK_POSTFIX)
    Observable<O2OauthResponse> oauth(@Query("code") String code, @Query("state") String state);

    @POST(O2Urls.ACTIVATE_POSTFIX)
    Observable<O2OauthResponse> activate(@Body ActivationRequest activationRequest);

    @GET(O2Urls.VERIFY_POSTFIX)
    Observable<O2Response> verify(@Query("carid") long carid);
}
