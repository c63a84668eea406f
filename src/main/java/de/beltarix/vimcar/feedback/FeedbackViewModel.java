/*
 * Holds the feedback form state, with the mail option and the message exposed as getter and setter
 * pairs for binding, and turns that state into a feedback ticket that carries the user's name and
 * email.
 */
package de.beltarix.vimcar.feedback;

import de.beltarix.vimcar.model.User;
import de.beltarix.vimcar.mvvm.binding.annotations.NotEmpty;
import de.beltarix.vimcar.zendesk.model.TicketTransport;
import de.beltarix.vimcar.zendesk.model.TicketTransportFactory;

/**
 * ViewModel for the {@link FeedbackView}.
 *
 */
public class FeedbackViewModel {

    private final User user;

    private boolean contactByMail;

    private String message;

    public FeedbackViewModel(User user) {
        this.user = user;

        // The mail-contact option starts ticked.
        contactByMail = true;
    }

    public boolean getContactByMail() {
        return contactByMail;
    }

    public void setContactByMail(boolean contactByMail) {
        this.contactByMail = contactByMail;
    }

    @NotEmpty
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public TicketTransport getTicketTransport() {
        // The sender name joins the first and last names with a single space; with no stored user,
        // each part, and the email, becomes the text null.
        String senderName = (user == null ? "null" : user.getFirstname()) + " " + (user == null ? "null" : user.getLastname());
        String senderEmail = user == null ? "null" : user.getEmail();
        String text = message;
        return TicketTransportFactory.createFeedbackTicket(senderName, senderEmail, text, contactByMail);
    }

}
