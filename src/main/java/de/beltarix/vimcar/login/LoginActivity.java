/*
 * Runs the login screen by building LoginView and LoginViewModel and linking them through a
 * ViewHandler. On submit it checks the input and the connection, logs in through serverService,
 * and then initialises local storage before routing on. Results are handled on the main thread. On
 * success the credentials are kept or cleared according to FeatureConfig.AUTOMATIC_RELOGIN and the
 * user is routed on. On failure the model shows an error and the password is emptied.
 */
package de.beltarix.vimcar.login;

import android.os.Bundle;
import android.view.View;

import com.vimcar.spots.R;

import de.beltarix.vimcar.FeatureConfig;
import de.beltarix.vimcar.ServerAccessingActivity;
import de.beltarix.vimcar.mvvm.binding.ViewHandler;
import de.beltarix.vimcar.mvvm.binding.validators.ValidationUtil;
import de.beltarix.vimcar.serverconnector.OkResult;
import de.beltarix.vimcar.util.ErrorHandler;
import de.beltarix.vimcar.util.InputManager;
import de.beltarix.vimcar.util.OnSubmitListener;
import de.beltarix.vimcar.util.Toasts;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginActivity extends ServerAccessingActivity {
    private LoginView view;
    private LoginViewModel model;
    private ViewHandler viewHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already false while the base class's
        // onCreate runs.
        validateToken = false;
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        view = new LoginView(this, new OnSubmitListener() {

            @Override
            public void onSubmit() {
                // The Done key has no view to pass, so null flows on to
                // InputManager.hideSoftKeyboard.
                LoginActivity.this.onSubmit(null);
            }
        });

        // The model starts with the last used email as its username, the same value onNext saves
        // after a successful login.
        model = new LoginViewModel(localPreferences);

        setContentView(view);
        // The view handed in has fields with @Bind annotations naming model properties such as
        // username, showError and showLoading.
        viewHandler = new ViewHandler(this, view, model);
        viewHandler.createBindings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pushes model state into the view on each resume, for example the prefilled email.
        viewHandler.updateView();
    }

    @SuppressWarnings("UnusedParameters")
    public void onPasswordForgotten(View v) {
        route.toRestorePassword(this);
    }

    /**
     * Validates and authenticates user
     */
    @SuppressWarnings("UnusedParameters")
    public void onSubmit(final View v) {
        // if input values are invalid stop here and indicate it
        viewHandler.updateModel();
        // updateModel runs first so the model holds the current input when it is checked.
        viewHandler.validate();
        if (!ValidationUtil.validate(model)) {
            return;
        }

        // Is there an internet connection?
        if (!connectionManager.isConnected()) {
            Toasts.showLong(this, R.string.i18n_message_no_internet);
            return;
        }

        // hide soft keyboard
        InputManager.hideSoftKeyboard(this, v);

        // The string resource id is posted as the message's what value.
        displayMessageHandler.sendEmptyMessage(R.string.i18n_chatting_with_the_server);

        // show progress bar
        model.setShowLoading(true);
        // The loading flag is set and pushed to the view before the request starts, so the bound
        // progress bar shows while it runs.
        viewHandler.updateView();

        // These are copied into finals so the anonymous observer can store exactly the submitted
        // credentials in onNext.
        final String username = model.getUsername();
        final String password = model.getPassword();

        // send credentials to the server and check
        serverService.login(username, password)
                .flatMap(new Func1<OkResult, Observable<OkResult>>() {
                    @Override
                    public Observable<OkResult> call(OkResult okResult) {
                        // The login result itself is dropped, and storage initialisation starts
                        // only after login emits. Its OkResult is what the observer receives, so a
                        // failure in either step ends in onError.
                        return downloadManager.initLocalStorage();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OkResult>() {
                    // Nothing happens on completion; all handling lives in onNext and onError.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // After the error is reported, the model is reset: loading off, error
                        // shown, password emptied. A refresh is then requested through
                        // refreshViewHandler.
                        ErrorHandler.handle(LoginActivity.this, toastHandler, throwable);
                        model.setShowLoading(false);
                        model.setShowError(true);
                        model.setPassword("");
                        refreshViewHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onNext(OkResult okResult) {
                        model.setShowLoading(false);
                        // The entered username becomes the last used email, which LoginViewModel
                        // reads as its initial username next time.
                        localPreferences.setLastUsedEmail(model.getUsername());

                        // With automatic re-login on, the plain username and password stay in the
                        // connector state. Otherwise both are set to null so no earlier values
                        // remain.
                        if (FeatureConfig.AUTOMATIC_RELOGIN) {
                            // Store username and password for later automatic re-login
                            serverConnector.getState().setUsername(username);
                            serverConnector.getState().setPassword(password);
                        } else {
                            serverConnector.getState().setUsername(null);
                            serverConnector.getState().setPassword(null);
                        }

                        forwardToNextActivity();
                    }
                });
    }

    private void forwardToNextActivity() {
        // Onboarded users go to the trip overview and this activity finishes. Others go to dongle
        // id configuration with both extra arguments null, and this activity is not finished.
        if (userOnboarded()) {
            route.toTripOverview(this);
            finish();
        } else {
            route.toDongleIdConfiguration(this, null, null);
        }
    }

    @Override
    protected void refresh() {
        viewHandler.updateView();
        // Besides updating the view, the soft keyboard is shown on the password field.
        InputManager.showSoftKeyboard(this, view.getEditTextPass());
    }
}
