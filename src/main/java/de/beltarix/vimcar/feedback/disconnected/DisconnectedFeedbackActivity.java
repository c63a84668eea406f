/*
 * Collects a feedback message, checks it, and sends it as a support ticket, then replaces the
 * input area with a result area. onCreate gets the ticket connector from DI and wires the view,
 * view model and ViewHandler, which copies values between view fields and model properties in
 * either direction. A send can start from the menu item or from the view posting
 * OnSendClickedEvent on the bus, and both paths end in onSendClick. The ticket is only built after
 * the model has been refreshed from the view and has passed validation.
 */
package de.beltarix.vimcar.feedback.disconnected;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.squareup.otto.Subscribe;
import com.vimcar.spots.R;

import de.beltarix.vimcar.BeltarixActivity;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.feedback.OnSendClickedEvent;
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

public class DisconnectedFeedbackActivity extends BeltarixActivity {

  private DisconnectedFeedbackViewModel model;
  private ViewHandler viewHandler;

  private ZendeskConnector zendeskConnector;
  private MenuItem feedbackMenuItem;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Must be set before any send, because onSendClick uses it without a null check.
    zendeskConnector = DI.from(this).zendeskConnector();

    initSubLevelActionBar();
    initView();
  }

  private void initView() {
    // The view gets the shared bus so its keyboard action can post OnSendClickedEvent, which the
    // @Subscribe method below receives.
    DisconnectedFeedbackView view = new DisconnectedFeedbackView(this, bus);
    setContentView(view);

    // The stored user may be null, and the view model handles that when it builds the ticket.
    User user = storage.user().read();
    model = new DisconnectedFeedbackViewModel(user);

    viewHandler = new ViewHandler(this, view, model);
    // Bindings are created before updateView, so the model's starting flags (input shown, result
    // hidden) reach the views right away.
    viewHandler.createBindings();
    viewHandler.updateView();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_feedback, menu);

    // Kept so the success callback can hide the send action after a ticket is created; it stays
    // null until the menu exists.
    feedbackMenuItem = menu.findItem(R.id.action_send_feedback);

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;

    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;

      case R.id.action_send_feedback:
        // Passing null is fine because onSendClick never reads its event argument.
        onSendClick(null);
        break;

      default:
        result = super.onOptionsItemSelected(item);
        break;
    }

    return result;
  }

  @Subscribe
  public void onSendClick(OnSendClickedEvent onSendClickedEvent) {
    // The model is refreshed from the view before both validation calls, so text still in the
    // field is what gets checked and sent.
    viewHandler.updateModel();
    viewHandler.validate();

    if (ValidationUtil.validate(model)) {
      // Connectivity is checked only after validation passes; when offline a toast is shown and
      // nothing is sent.
      if (!connectionManager.isConnected()) {
        Toasts.showLong(this, R.string.i18n_message_no_internet);
        return;
      }

      TicketTransport ticket = model.getTicketTransport();

      zendeskConnector.createTicket(ticket, new Callback<Response>() {

        @Override
        public void success(Response zendeskTicket, Response response) {
          // Flipping both flags and calling updateView hides the input and shows the result
          // through the visibility bindings.
          model.setShowInput(false);
          model.setShowResult(true);
          viewHandler.updateView();

          if (feedbackMenuItem != null) {
            feedbackMenuItem.setVisible(false);
          }
        }

        @Override
        public void failure(RetrofitError error) {
          // On failure the flags stay as they were, so the input remains visible and the user can
          // try again.
          ZendeskErrorHandler.handleError(DisconnectedFeedbackActivity.this, error);
        }
      });
    }
  }

  protected void refresh() {
    viewHandler.updateView();
  }
}
