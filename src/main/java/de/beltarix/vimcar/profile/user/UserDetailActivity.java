/*
 * Lets the user edit their profile, starting from the locally stored user, and sends the changes
 * to the server. onCreate wraps the stored User in a UserViewModel and builds a UserDetailView. A
 * ViewHandler binds the two, then the action bar is replaced with Done and Cancel. Done copies the
 * widgets into the model, validates it, uploads the user only if it is valid, and on success
 * stores it and closes. E-mail and password changes run in separate dialogs with their own
 * requests.
 */
package de.beltarix.vimcar.profile.user;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.FeatureConfig;
import de.beltarix.vimcar.ServerAccessingActivity;
import de.beltarix.vimcar.analytics.AnalyticsTracker;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.model.User;
import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.mvvm.binding.ViewHandler;
import de.beltarix.vimcar.mvvm.binding.validators.ValidationUtil;
import de.beltarix.vimcar.serverconnector.AsyncServerResponseHandler;
import de.beltarix.vimcar.serverconnector.ServerError;
import de.beltarix.vimcar.util.ErrorHandler;
import de.beltarix.vimcar.util.FindViewUtil;
import de.beltarix.vimcar.util.InputManager;
import de.beltarix.vimcar.util.Toasts;

import timber.log.Timber;

/**
 * User profile activity for editing gender and name and for changing the e-mail address and password.
 */
public class UserDetailActivity extends ServerAccessingActivity {

	public static Intent newIntent(final Context context) {
		return new Intent(context, UserDetailActivity.class);
	}

	private AnalyticsTracker analyticsTracker;
	private UserViewModel model;
	private UserDetailView view;
	private ViewHandler viewHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The tracker must exist before initView, which passes it to UserDetailView. initModel
		// must run before initView because the ViewHandler binds to the model.
		analyticsTracker = DI.from(this).analyticsTracker();
		initModel();
		initView();
		initDoneCancelActionBar();
	}

	@Override
	protected void refresh() {
		// Nothing to do here.
	}

	private void initModel() {
		// The view model wraps this same User object, so its setters change it in place, and
		// manipulateAndDismiss later uploads and stores that object.
		User user = storage.user().read();
		model = new UserViewModel(user);
	}

	private void initView() {
		view = new UserDetailView(this, analyticsTracker);
		setContentView(view);

		viewHandler = new ViewHandler(this, view, model);
		// Bindings must exist before updateView so that the first update can push the model's
		// gender and names into the widgets.
		viewHandler.createBindings();
		viewHandler.updateView();
	}

	/**
	 * Swaps in our custom done/cancel action bar.
	 */
	private void initDoneCancelActionBar() {
		ActionBar actionBar = getSupportActionBar();

		LayoutInflater inflator = (LayoutInflater) actionBar
						.getThemedContext().getSystemService(
										Context.LAYOUT_INFLATER_SERVICE);

		View customActionBarView = inflator.inflate(
						R.layout.actionbar_custom_view_done_cancel_title , null);

		FindViewUtil.findById(customActionBarView, R.id.actionbar_done).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								manipulateAndDismiss();
							}
						}
		);

		FindViewUtil.findById(customActionBarView, R.id.actionbar_cancel).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						}
		);

		TextView title = FindViewUtil.findById(customActionBarView, R.id.actionbar_title);
		title.setText(R.string.i18n_profile_label_my_profile_name);

		// The mask names custom, home and title, while the options set only custom. Home and title
		// are switched off, and the custom view fills the bar.
		actionBar.setDisplayOptions(
						ActionBar.DISPLAY_SHOW_CUSTOM,
						ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setCustomView(
						customActionBarView,
						new ActionBar.LayoutParams(
										ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
	}

	private void manipulateAndDismiss() {
		// Widget values are copied into the model, and so into the wrapped User, before
		// validation. The request below is sent only when ValidationUtil accepts the model.
		viewHandler.updateModel();
		viewHandler.validate();
		if (ValidationUtil.validate(model)) {
			final User user = model.getUser();
			serverConnector.updateUser(user, new AsyncServerResponseHandler<String>() {
				@Override
				public void onSuccess(String ignored) {
					// Local storage is updated only after the server accepts the change, and then
					// the activity closes. On failure the error is shown and the screen stays open
					// for another try.
					storage.user().update(user);
					UserDetailActivity.this.finish();
				}

				@Override
				public void onFailure(String responseBody, ServerError throwable) {
					ErrorHandler.handle(UserDetailActivity.this, toastHandler, throwable);
				}
			});
		}
	}

	public void onChangeMail(View view) {
		analyticsTracker.trackChangeEmail();

		final AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(getString(R.string.i18n_profile_label_my_account_email));
		final EMailChangeView mailView = new EMailChangeView(this);
		alert.setView(mailView);

		alert.setNeutralButton(getString(R.string.i18n_button_save),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// Both fields are read when Save is pressed. The dialog closes on
								// that button, and the result arrives later through the handler.
								final String password = mailView.getPasswordEdit().getText().toString();
								final String email = mailView.getMailEdit().getText().toString();
								displayMessageHandler.sendEmptyMessage(R.string.i18n_chatting_with_the_server);
								serverConnector.updateEmail(
												email,
												password,
												new AsyncServerResponseHandler<String>() {
													@Override
													public void onSuccess(String ignored) {
														// UserViewModel.setEmail ignores its argument, so
														// the shown address stays the one held in the User.
														model.setEmail(email);
														displayMessageHandler.sendEmptyMessage(R.string.i18n_profile_email_successfully_changedrequested);
													}

													@Override
													public void onFailure(String responseBody, ServerError throwable) {
														ErrorHandler.handle(UserDetailActivity.this, toastHandler, throwable);
													}
												}
								);
								// This runs right after the request is issued, not when it
								// completes, so the widgets are refreshed from the model before
								// any server reply.
								viewHandler.updateView();
							}
						});

		alert.show();
	}

	public void onChangePassword(View view) {
		analyticsTracker.trackPasswordChange();

		// With the O2 flag set, no dialog is shown and the password change is done on a web page
		// opened in the browser.
		if (FeatureConfig.O2) {
			openUrlAtBrowser("https://account.example/dashboard/web/#/account/forgotpassword");
		} else {
			final AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle(getResources().getText(R.string.i18n_profile_label_my_account_password));
			final PasswordChangeView passwordView = new PasswordChangeView(this);
			alert.setView(passwordView);

			alert.setNeutralButton(getString(R.string.i18n_button_save),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						final String oldPassword = passwordView.getOldPasswordEdit().getText().toString();
						final String newPassword = passwordView.getNewPasswordEdit().getText().toString();
						final String newPasswordRepeat = passwordView.getNewPasswordRepeatEdit().getText().toString();
						// The checks run in order. If either new field is empty, the empty-field
						// toast is shown. New "abc" with repeat "abd" passes that check and shows
						// the mismatch toast. Only equal, non-empty values reach the server, and
						// the old password is sent without a local check.
						if (StringUtils.isEmpty(newPassword) || StringUtils.isEmpty(newPasswordRepeat)) {
							Toasts.showLong(UserDetailActivity.this, R.string.i18n_register_passwords_new_empty);
						} else if (!newPassword.equals(newPasswordRepeat)) {
							Toasts.showLong(UserDetailActivity.this, R.string.i18n_register_passwords_dont_match);
						} else {
							displayMessageHandler.sendEmptyMessage(R.string.i18n_chatting_with_the_server);
							serverConnector.updatePassword(
											oldPassword,
											newPassword,
											new AsyncServerResponseHandler<String>() {
												@Override
												public void onSuccess(String ignored) {
													displayMessageHandler.sendEmptyMessage(R.string.i18n_profile_password_successfully_changed);
												}

												@Override
												public void onFailure(String responseBody, ServerError throwable) {
													ErrorHandler.handle(UserDetailActivity.this, toastHandler, throwable);
												}
											}
							);
						}
					}
				});

			// AlertDialog.Builder.setOnDismissListener exists only from API 17, so older devices
			// skip hiding the keyboard when the dialog closes.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						InputManager.hideSoftKeyboard(UserDetailActivity.this, null);
					}
				});
			}

			alert.show();
		}
	}

	/**
	 * If no installed app handles ACTION_VIEW for the URL, startActivity throws
	 * ActivityNotFoundException. The exception is logged and shown as a long toast instead of
	 * crashing the screen.
	 */
	public void openUrlAtBrowser(final String url) {
		try {
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(myIntent);
		} catch (ActivityNotFoundException e) {
			Timber.e(e, "Failed to open: " + url);
			Toasts.showLong(this, R.string.i18n_profile_account_error_url_cant_be_open);
		}
	}
}
