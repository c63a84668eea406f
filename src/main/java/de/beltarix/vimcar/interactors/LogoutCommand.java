/*
 * Builds the rx logout flow. When the returned observable is subscribed, the Logouter's logout
 * event fires first, and then the subscription reaches the observable from ServerService.logout().
 * When that request completes or errors, three steps run in order: local storage is wiped, the
 * logbook repository is resynced against the trips storage, and the stored credentials on the
 * ServerConnector state are cleared. Callers must subscribe, because the event and the cleanup
 * hang on the subscription.
 */
package de.beltarix.vimcar.interactors;

import com.google.common.base.Preconditions;

import de.beltarix.vimcar.FeatureConfig;
import de.beltarix.vimcar.localstorage.LocalStorage;
import de.beltarix.vimcar.localstorage.LogbookRepository;
import de.beltarix.vimcar.localstorage.impl.LogbookRepositories;
import de.beltarix.vimcar.serverconnector.Logouter;
import de.beltarix.vimcar.serverconnector.OkResult;
import de.beltarix.vimcar.serverconnector.ServerConnector;
import de.beltarix.vimcar.serverconnector.ServerService;

import rx.Observable;
import rx.functions.Action0;

/**
 * Uses its rx observable with the following pattern:
 *
 * <pre>
 *   logoutCommand.asObservable().subscribe();
 * </pre>
 */
public class LogoutCommand {

    private final ServerService serverService;
    private final ServerConnector serverConnector;
    private final LocalStorage localStorage;
    private final LogbookRepository logbookRepository;
    private final Logouter logouter;

    /**
     * All five collaborators are required: checkNotNull throws NullPointerException here, at
     * construction, rather than later inside the observable chain.
     */
    public LogoutCommand(final ServerService serverService,
                         final ServerConnector serverConnector,
                         final LocalStorage localStorage,
                         final LogbookRepository logbookRepository,
                         final Logouter logouter) {
        this.serverService = Preconditions.checkNotNull(serverService);
        this.serverConnector = Preconditions.checkNotNull(serverConnector);
        this.localStorage = Preconditions.checkNotNull(localStorage);
        this.logbookRepository = Preconditions.checkNotNull(logbookRepository);
        this.logouter = Preconditions.checkNotNull(logouter);
    }

    /**
     * Logs out at the server, triggering the logout event on subscribe and clearing the
     * local state once the request terminates.
     *
     * @return observable of the server logout result
     */
    public Observable<OkResult> asObservable() {

        // doOnSubscribe runs before the upstream logout observable is subscribed, so listeners see
        // the logout event before any server response.
        return serverService.logout().doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // Runs once for each subscription, so subscribing twice fires the event twice.
                logouter.triggerLogoutEvent();
            }
        }).doOnTerminate(clearLocalState());
    }

    private Action0 clearLocalState() {

        // This action is passed to doOnTerminate, which runs on both onCompleted and onError, so
        // local state is cleared even when the server logout fails; it does not run if the
        // subscriber unsubscribes before termination.
        return new Action0() {
            @Override
            public void call() {
                // The wipe must come before the sync below, or the logbook would be rebuilt from
                // trips that are about to be deleted.
                localStorage.zapAllData();

                // sync the logbook repository with the now emptied trips storage
                LogbookRepositories.sync(logbookRepository, localStorage.trips());

                // Which credential fields are reset depends on the build flag: the O2 build clears
                // only the token, and every other build clears the username and password but
                // leaves the token.
                if(FeatureConfig.O2) {
                    serverConnector.getState().setToken(null);
                } else {
                    serverConnector.getState().setUsername(null);
                    serverConnector.getState().setPassword(null);
                }

            }
        };
    }
}
