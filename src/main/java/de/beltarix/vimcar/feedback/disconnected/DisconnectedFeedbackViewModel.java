/*
 * Holds the user plus the bound state: the message text and the two visibility flags. It starts
 * with input shown and result hidden, and the activity flips both after a successful send.
 * getTicketTransport turns this state into the outgoing ticket.
 */
package de.beltarix.vimcar.feedback.disconnected;

import de.beltarix.vimcar.model.User;
import de.beltarix.vimcar.mvvm.binding.annotations.NotEmpty;
import de.beltarix.vimcar.zendesk.model.TicketTransport;
import de.beltarix.vimcar.zendesk.model.TicketTransportFactory;

public class DisconnectedFeedbackViewModel {

  private final User user;

  private String message;
  private boolean showInput;
  private boolean showResult;

  public DisconnectedFeedbackViewModel(User user) {
    this.user = user;

    showInput = true;
    showResult = false;
  }

  /**
   * The NotEmpty constraint sits on the getter, not on the field.
   */
  @NotEmpty(2131165393)
  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public TicketTransport getTicketTransport() {
    // A null user gives the literal "null" for each part, so the name becomes "null null".
    // Otherwise the first and last names are joined with one space, e.g. "A" and "B" gives "A B".
    String firstName = user == null ? "null" : user.getFirstname();
    String lastName = user == null ? "null" : user.getLastname();
    String name = firstName + " " + lastName;
    String email = user == null ? "null" : user.getEmail();

    // The message is passed on as stored, so callers validate it first, as the activity does.
    return TicketTransportFactory.createDisconnectedFeedbackTicket(name, email, message);
  }

  public boolean getShowInput() {
    return showInput;
  }

  public void setShowInput(boolean showInput) {
    this.showInput = showInput;
  }

  public boolean getShowResult() {
    return showResult;
  }

  public void setShowResult(boolean showResult) {
    this.showResult = showResult;
  }
}
