/*
 * Holds the broken-feedback message and the two visibility flags, and builds a broken-feedback
 * ticket from the message and the stored user. Unlike the plain feedback model, it has no
 * mail-contact option, so the ticket carries only the sender and the text.
 */
package de.beltarix.vimcar.feedback.broken;

import de.beltarix.vimcar.model.User;
import de.beltarix.vimcar.mvvm.binding.annotations.NotEmpty;
import de.beltarix.vimcar.zendesk.model.TicketTransport;
import de.beltarix.vimcar.zendesk.model.TicketTransportFactory;

/**
 * ViewModel for the {@link BrokenFeedbackView}.
 * 
 */
public class BrokenFeedbackViewModel {

  private final User user;

  private boolean showInput;

  private boolean showResult;

  private String message;

  public BrokenFeedbackViewModel(User user) {
    this.user = user;
    // The model starts with the form shown and the result hidden; the activity flips both flags
    // after a successful send.
    showInput = true;
    showResult = false;
  }

  // string resource id of the validation error message
  @NotEmpty(2131165387)
  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public TicketTransport getTicketTransport() {
    // The sender name joins the first and last names with a single space; with no stored user, the
    // name parts and the email each become the text null.
    String senderName = (user == null ? "null" : user.getFirstname()) + " " + (user == null ? "null" : user.getLastname());
    String senderEmail = user == null ? "null" : user.getEmail();
    String text = message;
    // No contact flag is passed here, unlike the plain feedback ticket.
    return TicketTransportFactory.createBrokenFeedbackTicket(senderName, senderEmail, text);
  }

  public boolean getShowInput() {
    return showInput;
  }

  /**
   * Setting showInput and showResult changes nothing on screen until the ViewHandler's updateView
   * is called.
   */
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
