/*
 * Runs the password reset screen, with a RestorePasswordView and a RestorePasswordViewModel linked
 * by a ViewHandler. On submit the input goes into the model and is validated. If it is valid, a
 * status message is posted and serverConnector.resetPassword is called with the username and a
 * callback. Unlike login, there is no connectivity check and no loading flag.
 */
package de.beltarix.vimcar.login.restorepassword;

import android.os.Bundle;
import android.view.View;

import com.vimcar.spots.R;

import de.beltarix.vimcar.ServerAccessingActivity;
import de.beltarix.vimcar.mvvm.binding.ViewHandler;
import de.beltarix.vimcar.mvvm.binding.validators.ValidationUtil;
import de.beltarix.vimcar.serverconnector.AsyncServerResponseHandler;
import de.beltarix.vimcar.serverconnector.ServerError;
import de.beltarix.vimcar.util.ErrorHandler;
import de.beltarix.vimcar.util.OnSubmitListener;

public class RestorePasswordActivity extends ServerAccessingActivity {

    private RestorePasswordView view;
    private RestorePasswordViewModel model;
    private ViewHandler viewHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already false during the base class's
        // setup.
        validateToken = false;
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        view = new RestorePasswordView(this, new OnSubmitListener() {
            @Override
            public void onSubmit() {
                // The Done key has no view, so null is passed.
                RestorePasswordActivity.this.onSubmit(null);
            }
        });

        model = new RestorePasswordViewModel();
        setContentView(view);
        viewHandler = new ViewHandler(this, view, model);
        viewHandler.createBindings();
    }

    @Override
    protected void refresh() {
        viewHandler.updateView();
    }

    public void onSubmit(@SuppressWarnings("UnusedParameters") View v) {
        viewHandler.updateModel();
        viewHandler.validate();
        // Invalid input sends nothing and gives no further feedback here.
        if (ValidationUtil.validate(model)) {
            displayMessageHandler.sendEmptyMessage(R.string.i18n_chatting_with_the_server);
            serverConnector.resetPassword(model.getUsername(), new AsyncServerResponseHandler<String>() {
                @Override
                public void onSuccess(String response) {
                    displayMessageHandler.sendEmptyMessage(R.string.i18n_password_reset_link_has_been_sent);
                    // Posts a confirmation message and then finishes, returning to the previous
                    // screen.
                    finish();
                }

                @Override
                public void onFailure(String response, ServerError throwable) {
                    // The error is reported, the bound error text is turned on, and a refresh is
                    // requested, which ends by updating the view.
                    ErrorHandler.handle(RestorePasswordActivity.this, toastHandler, throwable);
                    model.setShowError(true);
                    refreshViewHandler.sendEmptyMessage(0);
                }
            });
        }
    }

    @SuppressWarnings("UnusedParameters")
    public void onBack(View v) {
        finish();
    }
}
