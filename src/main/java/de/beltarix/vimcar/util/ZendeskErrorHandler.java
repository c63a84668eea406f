/*
 * Logs a failed Retrofit call together with its URL and error kind, then shows the generic
 * connection-failure toast.
 */
package de.beltarix.vimcar.util;

import android.content.Context;

import com.vimcar.spots.R;

import retrofit.RetrofitError;

import timber.log.Timber;

public class ZendeskErrorHandler {

    public static void handleError(Context context, RetrofitError error) {
        RetrofitError.Kind kind = error.getKind();
        Timber.e(error, "Failed to execute: " + error.getUrl() + ", error: " + kind);
        switch (kind) {
            case CONVERSION:
            case NETWORK:
            case UNEXPECTED:
            case HTTP:
                Toasts.showLong(context, R.string.i18n_connection_failure);
                break;
            // The four kinds listed above all map to the same message; any other kind throws.
            default:
                throw new IllegalArgumentException("Unexpected error kind: " + kind);

        }
    }
}
