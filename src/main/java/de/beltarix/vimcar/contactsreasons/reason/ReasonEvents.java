/*
 * Defines the bus events for the reason screen: a signal with no payload that reasons changed, and
 * a deletion event whose constructor rejects a null reason.
 */
package de.beltarix.vimcar.contactsreasons.reason;

import com.google.common.base.Preconditions;

import de.beltarix.vimcar.model.Reason;

public class ReasonEvents {
    public static class OnReasonUpdatedEvent {}

    public static class OnReasonDeletedEvent {
        public final Reason reason;

        public OnReasonDeletedEvent(Reason reason) {
            Preconditions.checkNotNull(reason, "reason must not be null");
            this.reason = reason;
        }
    }
}
