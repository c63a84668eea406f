/*
 * Observable login and logout, each emitting OkResult on success.
 */
package de.beltarix.vimcar.serverconnector;

import rx.Observable;

public interface ServerService {

    public Observable<OkResult> logout();

    public Observable<OkResult> login(String login, String password);

}
