/*
 * Decides the first screen from stored state. A valid token plus an onboarded saved user goes
 * straight to the trip overview. Otherwise saved credentials trigger either a token refresh (saved
 * user present) or a full automatic login with local storage setup (no saved user), and with
 * nothing stored the welcome screen opens. In O2 mode the saved token is set as an auth cookie;
 * otherwise username and password are used. Every async path ends in a route call: success goes to
 * trip overview or dongle configuration depending on userOnboarded, and failure shows the error
 * and goes to welcome.
 */
package de.beltarix.vimcar;

import android.os.Bundle;

import com.vimcar.spots.R;

import de.beltarix.vimcar.model.User;
import de.beltarix.vimcar.serverconnector.AsyncServerResponseHandler;
import de.beltarix.vimcar.serverconnector.OkResult;
import de.beltarix.vimcar.serverconnector.ServerError;
import de.beltarix.vimcar.util.ErrorHandler;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Responsible to do the initial logic to decide whether the user is logged in already or not.
 * Shows a loading screen. Only need to do the initial handling.
 * At the end the user will be redirected to the trip overview, the dongle configuration or the welcome screen.
 */
public class BootstrapActivity extends ServerAccessingActivity {

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be off: ServerAccessingActivity.onPostResume would otherwise restart the app
        // whenever there is no token or saved user, which is exactly the state this screen
        // handles.
        validateToken = false;
        super.onCreate(savedInstanceState);

        // haveSavedUser is true only when a user is stored and userOnboarded also holds.
        final boolean haveSavedUser = haveSavedUser();
        if (haveValidToken() && haveSavedUser) {
            Timber.d("Logged in. Has storage in memory.");
            route.toTripOverview(this);
        } else {
            final boolean haveUserCredentials = haveUserCredentials();
            // With AUTOMATIC_RELOGIN false, both credential branches are skipped and the user
            // always lands on welcome unless already logged in.
            if (FeatureConfig.AUTOMATIC_RELOGIN && (haveUserCredentials && haveSavedUser)) {
                Timber.d("Have credential. Have storage. Dont have valid token.");
                refreshToken();
            } else if (FeatureConfig.AUTOMATIC_RELOGIN && haveUserCredentials) {
                Timber.d("Have credential. Dont have storage.");
                loginUserAutomaticallyFromSavedCredentials();
            } else {
                Timber.d("Fresh start. No user credential. No storage.");
                route.toWelcome(this);
            }
        }
    }

    private void refreshToken() {
        // A loading screen stays visible until one of the async callbacks routes away.
        setContentView(R.layout.fragment_loading_screen);

        if (FeatureConfig.O2) {
            final String token = serverConnector.getState().getToken();
            // The auth cookie URL comes from the "server.account" system property, with the given
            // default when it is unset.
            serverConnector.setCookie("account.example", System.getProperty("server.account", "https://account.example/-/v3"), "auth_tkt", token);

            serverConnector.readUser(null, new AsyncServerResponseHandler<User>() {
                @Override
                public void onSuccess(User response) {
                    // Onboarding is checked again after the call, so the target depends on what
                    // storage holds at that moment.
                    if (userOnboarded()) {
                        route.toTripOverview(BootstrapActivity.this);
                    } else {
                        route.toDongleIdConfiguration(BootstrapActivity.this, null, token);
                    }
                }

                @Override
                public void onFailure(User response, ServerError throwable) {
                    Timber.e(throwable, "Failed to get user from the token provided");
                    ErrorHandler.handle(BootstrapActivity.this, toastHandler, throwable);
                    route.toWelcome(BootstrapActivity.this);
                }
            });
        } else {
            final String username = serverConnector.getState().getUsername();
            final String password = serverConnector.getState().getPassword();
            // Only the password length is logged, so the password itself is not written.
            Timber.d("automatic relogin with " + username + " and password of length " + password.length());

            serverConnector.login(username, password, new AsyncServerResponseHandler<String>() {
                @Override
                public void onSuccess(String response) {
                    if (userOnboarded()) {
                        route.toTripOverview(BootstrapActivity.this);
                    } else {
                        route.toDongleIdConfiguration(BootstrapActivity.this, null, null);
                    }
                }

                @Override
                public void onFailure(String response, ServerError throwable) {
                    Timber.e(throwable, "Failed to login for user: " + username);
                    ErrorHandler.handle(BootstrapActivity.this, toastHandler, throwable);
                    route.toWelcome(BootstrapActivity.this);
                }
            });
        }
    }

    /**
     * Used when credentials exist but no onboarded user is stored. Local storage is set up on an
     * IO thread and the outcome handled on the main thread; navigation happens in onNext, and
     * errors go to the welcome screen.
     */
    private void loginUserAutomaticallyFromSavedCredentials() {
        setContentView(R.layout.fragment_loading_screen);

        if (FeatureConfig.O2) {
            final String token = serverConnector.getState().getToken();
            serverConnector.setCookie("account.example", System.getProperty("server.account", "https://account.example/-/v3"), "auth_tkt", token);

            downloadManager.initLocalStorage()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<OkResult>() {

                        @Override
                        public void onCompleted() {
                            // do nothing
                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.e(e, "Failed to login with token");
                            ErrorHandler.handle(BootstrapActivity.this, toastHandler, e);
                            route.toWelcome(BootstrapActivity.this);
                        }

                        @Override
                        public void onNext(OkResult okResult) {
                            if (userOnboarded()) {
                                route.toTripOverview(BootstrapActivity.this);
                            } else {
                                route.toDongleIdConfiguration(BootstrapActivity.this, null, token);
                            }
                        }
                    });
        } else {
            final String username = serverConnector.getState().getUsername();
            final String password = serverConnector.getState().getPassword();
            Timber.d("automatic relogin with " + username + " and password of length " + password.length());

            // flatMap starts storage setup only after login emits a result, so storage is never
            // filled without a successful login.
            serverService.login(username, password)
                    .flatMap(new Func1<OkResult, Observable<OkResult>>() {
                        @Override
                        public Observable<OkResult> call(OkResult response) {
                            return downloadManager.initLocalStorage();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<OkResult>() {

                        @Override
                        public void onCompleted() {
                            // do nothing
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Timber.e(throwable, "Failed to login for user: " + username);
                            ErrorHandler.handle(BootstrapActivity.this, toastHandler, throwable);
                            route.toWelcome(BootstrapActivity.this);
                        }

                        @Override
                        public void onNext(OkResult okResult) {
                            if (userOnboarded()) {
                                route.toTripOverview(BootstrapActivity.this);
                            } else {
                                route.toDongleIdConfiguration(BootstrapActivity.this, null, null);
                            }
                        }
                    });
        }
    }

    /**
     * In O2 mode only a stored token counts; otherwise only a stored username, and the password is
     * not checked.
     */
    private boolean haveUserCredentials() {
        boolean result = true;
        if (FeatureConfig.O2) {
            if (serverConnector.getState().getToken() == null) {
                result = false;
            }
        } else {
            if (serverConnector.getState().getUsername() == null) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Nothing to refresh, because this screen only routes.
     */
    @Override
    protected void refresh() {
        // do nothing
    }
}
