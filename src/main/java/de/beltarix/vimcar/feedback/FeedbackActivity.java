/*
 * Shows the general feedback screen and sends what the user typed as a ticket through the Zendesk
 * connector. onCreate builds a FeedbackView, a FeedbackViewModel seeded with the stored user, and
 * a ViewHandler that links the two. A send can start from the options menu or from an
 * OnSendClickedEvent posted on the bus, and both routes end in onSendClick. That method copies
 * view input into the model, validates it and checks connectivity, and only then posts the ticket,
 * reporting the outcome with a toast.
 */
package de.beltarix.vimcar.feedback;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.squareup.otto.Subscribe;
import com.vimcar.spots.R;

import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.drawer.DrawerActivity;
import de.beltarix.vimcar.model.User;
import de.beltarix.vimcar.mvvm.binding.ViewHandler;
import de.beltarix.vimcar.mvvm.binding.validators.ValidationUtil;
import de.beltarix.vimcar.util.Toasts;
import de.beltarix.vimcar.util.ZendeskErrorHandler;
import de.beltarix.vimcar.zendesk.ZendeskConnector;
import de.beltarix.vimcar.zendesk.model.TicketTransport;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Activity to display and send the vimcar feedback.
 *
 */
public class FeedbackActivity extends DrawerActivity {

    private FeedbackView view;
    private FeedbackViewModel model;
    private ViewHandler viewHandler;
    private ZendeskConnector zendeskConnector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        zendeskConnector = DI.from(this).zendeskConnector();
        initView();
    }

    private void initView() {
        view = new FeedbackView(this, bus);
        setContentView(view);

        User user = storage.user().read();
        model = new FeedbackViewModel(user);

        // Bindings are created before updateView so that the model's starting values, such as the
        // ticked mail option, reach the bound views.
        viewHandler = new ViewHandler(this, view, model);
        viewHandler.createBindings();
        viewHandler.updateView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean callSuper;
        switch (item.getItemId()) {
        case R.id.action_send_feedback:
            // Called directly with a null event; onSendClick never reads its argument, so the menu
            // item and the keyboard route behave the same.
            onSendClick(null);
            callSuper = false;
            break;
        default:
            callSuper = true;
            break;
        }
        // Returns true for the handled send item and passes every other item to the base class.
        return callSuper ? super.onOptionsItemSelected(item) : true;
    }

    @Subscribe
    public void onSendClick(OnSendClickedEvent event) {
        viewHandler.updateModel();
        // viewHandler.updateModel runs first so that both checks see the input it has just written
        // into the model.
        viewHandler.validate();
        boolean isValid = ValidationUtil.validate(model);
        if (isValid) {
            // Invalid input stops here with no request sent, and offline input gets only a toast.
            if (connectionManager.isConnected()) {
                final TicketTransport ticketTransport = model.getTicketTransport();
                zendeskConnector.createTicket(ticketTransport, new Callback<Response>() {
                    @Override
                    public void success(Response t, Response response) {
                        Toasts.showLong(FeedbackActivity.this, R.string.i18n_feedback_broken_result_label_header);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ZendeskErrorHandler.handleError(FeedbackActivity.this, error);
                    }
                });
            } else {
                Toasts.showLong(this, R.string.i18n_message_no_internet);
            }
        }
    }

    /**
     * Re-applies the current model to the bound views.
     */
    @Override
    protected void refresh() {
        viewHandler.updateView();
    }

}
