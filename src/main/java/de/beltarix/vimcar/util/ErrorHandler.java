package de.beltarix.vimcar.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import com.vimcar.spots.R;

import de.beltarix.vimcar.ServerAccessingActivity;
import de.beltarix.vimcar.serverconnector.ServerErrorCode;
import de.beltarix.vimcar.serverconnector.ServerErrorConnectionFailure;

import java.util.concurrent.TimeoutException;

import timber.log.Timber;

/**
 * Provides utility methods to handle server errors.
 *
 */
public class ErrorHandler {

	/**
	 * Only static methods; the constructor throws if reached through reflection.
	 */
	private ErrorHandler() {
		throw new AssertionError("No instance.");
	}

	/**
	 * Shows a {@link Toast} with a suiting error message based on a passed throwable. In case of an HTTP Error 5xx a
	 * dialog is displayed to inform the user.
	 * @param activity
	 *            Activity performing a background task
	 * @param handler
	 *            Handler running on the UI thread that is able to show a Toast
	 * @param throwable
	 *            The received throwable
	 */
	public static void handle(final ServerAccessingActivity activity, final Handler handler, final Throwable throwable) {
		// Every error is logged first, whether or not the user sees a message.
		Timber.e(new LogException(throwable), "Default handler");

		if (throwable instanceof ServerErrorCode) {
			final ServerErrorCode serverError = (ServerErrorCode) throwable;
			final int httpCode = serverError.getHttpCode();
			// Any 5xx shows the logout dialog instead of a toast and stops here, so the 504
			// message below is reached only through direct calls to getErrorMessage.
			if (httpCode >= 500 && httpCode < 600) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						showLogoutOn5xxDialog(activity);
					}
				});
				return;
			}
		}

		final Context appContext = activity.getApplicationContext();
		// The application context is used so the toast does not depend on the Activity still being
		// alive.
		final String errorMessage = getErrorMessage(appContext, throwable);
		postToast(appContext, handler, errorMessage);
	}

	/**
	 * Gets a suiting error message based on a passed throwable.
	 *
	 */
	public static String getErrorMessage(final Context context, final Throwable throwable) {
		// May return null when the throwable carries no message.
		String errorMessage;
		if (throwable instanceof ServerErrorConnectionFailure) {
			errorMessage = context.getString(R.string.i18n_connection_failure);
		} else if (throwable instanceof ServerErrorCode) {
			final ServerErrorCode serverError = (ServerErrorCode) throwable;

			switch (serverError.getHttpCode()) {
			case 504:
				errorMessage = context.getString(R.string.i18n_servererror_http_504);
				break;
			default:
				// Looks up a string resource named after the server's error code; getIdentifier
				// returns 0 when no such resource exists, so the raw message is used instead.
				String resourceName = "i18n.servererror." + serverError.getVimcarErrorCode();
				int resourceId = context.getResources().getIdentifier(resourceName, "string",
						context.getPackageName());
				if (resourceId != 0) {
					errorMessage = context.getString(resourceId);
				} else {
					errorMessage = throwable.getMessage();
				}
			}

		} else if (throwable instanceof TimeoutException) {
			errorMessage = context.getString(R.string.i18n_connection_timeout);

		} else {
			errorMessage = throwable.getMessage();
		}
		return errorMessage;
	}

	/**
	 * Toasts must be shown on the handler's thread, so callers on background threads go through
	 * this.
	 */
	public static void postToast(final Context context, final Handler handler, final String toastMessage) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();
			}
		});
	}

	public static void showLogoutOn5xxDialog(final ServerAccessingActivity activity) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Cancelling by back press logs out just like pressing OK, so the user always ends up
		// logged out.
		builder.setCancelable(true);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface dialog) {
				activity.logout();
			}
		});
		builder.setTitle(R.string.i18n_servererror_http_5xx_title);
		builder.setMessage(R.string.i18n_servererror_http_5xx_message);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				activity.logout();
			}
		});
		final AlertDialog dialog = builder.create();
		dialog.setOwnerActivity(activity);
		// The window token may be invalid, e.g. when two 5xx errors arrive in a row.
		try {
			dialog.show();
		} catch (WindowManager.BadTokenException e) {
			Timber.e(e, "Can't add second window. It's possible to get 2 HTTP 503 in a row");
		}
	}

}
