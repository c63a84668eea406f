/*
 * Broadcasts logout events through a hot PublishSubject, so subscribers see only events triggered
 * after they subscribe.
 */
package de.beltarix.vimcar.serverconnector;

import rx.Observable;
import rx.subjects.PublishSubject;

public class Logouter {

    private final PublishSubject<LogoutEvent> logoutEvent$ = PublishSubject.create();

    public Observable<LogoutEvent> asObservable() {
        return logoutEvent$.asObservable();
    }

    public void triggerLogoutEvent() {
        logoutEvent$.onNext(new LogoutEvent());
    }

    public static final class LogoutEvent {
    }

}
