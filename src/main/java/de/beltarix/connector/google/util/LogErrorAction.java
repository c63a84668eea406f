/*
 * RxJava error callback that logs each throwable through Timber at error level, using a message
 * fixed once when the action is built.
 */
package de.beltarix.connector.google.util;

import rx.functions.Action1;

import timber.log.Timber;

public class LogErrorAction implements Action1<Throwable> {
    private final String errorMessage;

    public LogErrorAction(String errorMessage, Object... errorArgs) {
        // The message is formatted only when arguments are given. With no arguments, a message
        // containing "%" is kept exactly as written and is not parsed as a format string.
        this.errorMessage = errorArgs.length == 0 ? errorMessage : String.format(errorMessage, errorArgs);
    }

    @Override
    public void call(Throwable throwable) {
        Timber.e(throwable, errorMessage);
    }
}
