/*
 * An RxJava Observer that only logs each callback at verbose level, prefixed by its tag, for
 * tracing a stream's events.
 */
package de.beltarix.vimcar.util;

import rx.Observer;

import timber.log.Timber;

public class LogObserver<T> implements Observer<T> {

    private final String tag;

    public LogObserver(String tag) {
        this.tag = tag;
    }

    @Override
    public void onCompleted() {
        Timber.v(tag + " onCompleted()");
    }

    @Override
    public void onError(Throwable e) {
        Timber.v(e, tag + " onError");
    }

    @Override
    public void onNext(T t) {
        // The item is logged through string concatenation, so its toString decides what appears.
        Timber.v(tag + " onNext: " + t);
    }

}
