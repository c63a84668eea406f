/*
 * Base observer for streams whose completions and errors arrive as Notification values; subclasses
 * supply onNext, and any real terminal event throws IllegalStateException.
 */
package de.beltarix.vimcar.trip;

import rx.Notification;
import rx.Observer;

public abstract class NotificationObserver<T> implements Observer<Notification<T>> {

    @Override
    public void onCompleted() {
        throw new IllegalStateException("Notification stream should not have terminated event, but onComplete was called");
    }

    @Override
    public void onError(Throwable e) {
        throw new IllegalStateException("Notification stream should not have terminated events, but onError was called", e);
    }
}
