/*
 * Holds one support ticket for JSON serialization with Jackson, which reads it through the
 * getters. The constructors set everything except the tags. The tag list starts with the O2 user
 * tag when that flag is set and can grow through addTag until the ticket is serialized.
 * TicketTransport wraps the ticket as the request body.
 */
package de.beltarix.vimcar.zendesk.model;

import com.fasterxml.jackson.annotation.JsonInclude;

import de.beltarix.vimcar.zendesk.impl.ZendeskConnectorImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * A helpdesk ticket in the form of the Zendesk tickets API: requester, subject, comment body,
 * optional type and priority, and tags. Unset type and priority are left out of the JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Ticket {

	/**
	 * Tag added when the sender is flagged as an o2 user.
	 */
	private static final String O2_USER_TAG = "is_o2_user";

	private final Requester requester;
	private final String subject;
	private final Comment comment;
	private final String type;
	private final String priority;
	/**
	 * The only part that can change: getTags returns this same list, so callers can change it as
	 * well. NON_NULL leaves out only nulls, so an empty list is still written as [].
	 */
	private final List<String> tags = new ArrayList<>();

	public Ticket(String name, String email, String message, boolean isO2User) {
		// Null type and priority are dropped from the JSON by NON_NULL.
		this(name, email, message, isO2User, null, null);
	}

	/**
	 * The subject is the channel the app reports from ("Android o2" or "Android"), as set when the
	 * helpdesk connector was created.
	 */
	public Ticket(String name, String email, String message, boolean isO2User, String type, String priority) {
		this.requester = new Requester(name, email);
		// Taken from a static constant, so every ticket from this app has the same subject
		// whatever the message.
		this.subject = ZendeskConnectorImpl.ZENDESK_CHANNEL;
		this.comment = new Comment(message);
		this.type = type;
		this.priority = priority;
		if (isO2User) {
			tags.add(O2_USER_TAG);
		}
	}

	public void addTag(String tag) {
		// A list, not a set: adding the same tag twice sends it twice.
		tags.add(tag);
	}

	public Requester getRequester() {
		return requester;
	}

	public String getSubject() {
		return subject;
	}

	public Comment getComment() {
		return comment;
	}

	public String getType() {
		return type;
	}

	public String getPriority() {
		return priority;
	}

	public List<String> getTags() {
		return tags;
	}

	/**
	 * The person the ticket is filed for.
	 */
	public static class Requester {
		private final String name;
		private final String email;

		/**
		 * Package-private, so only code in this package, such as Ticket's constructor, builds a
		 * requester.
		 */
		Requester(String name, String email) {
			this.name = name;
			this.email = email;
		}

		public String getName() {
			return name;
		}

		public String getEmail() {
			return email;
		}
	}

	/**
	 * The first comment of the ticket, holding the message text.
	 */
	public static class Comment {
		private final String body;

		Comment(String body) {
			this.body = body;
		}

		public String getBody() {
			return body;
		}
	}
}
