/*
 * Shows the 'broken feedback' screen and sends its message as a ticket through the Zendesk
 * connector. It wires a BrokenFeedbackView, a BrokenFeedbackViewModel and a ViewHandler in the
 * same way as the plain feedback screen, with the same two send routes: the menu item and an
 * OnSendClickedEvent from the view. After a successful send, the model's flags switch the view
 * from the input area to the result area, and the send menu item is hidden.
 */
package de.beltarix.vimcar.feedback.broken;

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

/**
 * Activity to display and send the 'broken feedback'.
 * 
 */
public class BrokenFeedbackActivity extends BeltarixActivity {

  private BrokenFeedbackViewModel model;
  private ViewHandler viewHandler;
  private MenuItem feedbackMenuItem;
  private ZendeskConnector zendeskConnector;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    zendeskConnector = DI.from(this).zendeskConnector();
    // Sets up the sub-level action bar; its home item is handled in onOptionsItemSelected by
    // finishing this activity.
    initSubLevelActionBar();
    initView();
  }

  private void initView() {
    BrokenFeedbackView view = new BrokenFeedbackView(this, bus);
    setContentView(view);

    User user = storage.user().read();
    model = new BrokenFeedbackViewModel(user);

    viewHandler = new ViewHandler(this, view, model);
    viewHandler.createBindings();
    viewHandler.updateView();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_feedback, menu);
    // The menu item is kept so the success callback can hide it. It stays null until the menu has
    // been created, which is why the callback checks for null.
    feedbackMenuItem = menu.findItem(R.id.action_send_feedback);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean callSuper;
    switch (item.getItemId()) {
    case android.R.id.home:
      callSuper = false;
      // Home closes this screen and returns to the previous one in the back stack.
      finish();
      break;
    case R.id.action_send_feedback:
      callSuper = false;
      onSendClick(null);
      break;
    default:
      callSuper = true;
      break;
    }
    // Returns true for home and the send item, and passes any other item to the base class.
    return callSuper ? super.onOptionsItemSelected(item) : true;
  }

  @Subscribe
  public void onSendClick(OnSendClickedEvent event) {
    viewHandler.updateModel();
    // The model is updated before both checks so they see the message just typed; invalid input
    // ends the method without a request.
    viewHandler.validate();
    boolean isValid = ValidationUtil.validate(model);
    if (isValid) {
      if (connectionManager.isConnected()) {
        final TicketTransport ticketTransport = model.getTicketTransport();
        zendeskConnector.createTicket(ticketTransport, new Callback<Response>() {

          @Override
          public void success(Response t, Response response) {
            // Both flags are set before updateView, so a single pass hides the input layout and
            // shows the result layout through their visibility bindings.
            model.setShowInput(false);
            model.setShowResult(true);
            viewHandler.updateView();

            if (feedbackMenuItem != null) {
              feedbackMenuItem.setVisible(false);
            }
          }

          @Override
          public void failure(RetrofitError error) {
            // On failure the model is left as it was, so the input stays visible for another try.
            ZendeskErrorHandler.handleError(BrokenFeedbackActivity.this, error);
          }

        });

      } else {
        Toasts.showLong(this, R.string.i18n_message_no_internet);
      }
    }
  }

  /**
   * Re-applies the model to the view, keeping whichever of the input or result state is current.
   */
  protected void refresh() {
    viewHandler.updateView();
  }

}
