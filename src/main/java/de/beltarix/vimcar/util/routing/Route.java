/*
 * Central navigation: each to method builds the intent for one screen, starts it from the given
 * activity or fragment, and then reports that screen to the AnalyticsTracker given to the
 * constructor. Two private helpers set the shared parts. newRootIntent adds the flags that make
 * the screen the only one of a fresh task, and newTripIntent puts the trip id under TRIP_ID_KEY.
 * Where a screen returns an answer, the caller supplies the request code and reads the answer in
 * its own onActivityResult. FeatureConfig.O2 decides which login and onboarding screens open.
 */
package de.beltarix.vimcar.util.routing;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.vimcar.spots.R;

import de.beltarix.vimcar.BootstrapActivity;
import de.beltarix.vimcar.FeatureConfig;
import de.beltarix.vimcar.address.edit.EditAddressActivity;
import de.beltarix.vimcar.address.search.SearchAddressActivity;
import de.beltarix.vimcar.analytics.AnalyticsTracker;
import de.beltarix.vimcar.contactsreasons.contact.ContactsActivity;
import de.beltarix.vimcar.contactsreasons.contact.edit.ContactEditActivity;
import de.beltarix.vimcar.contactsreasons.reason.ReasonsActivity;
import de.beltarix.vimcar.export.info.ExportInfoActivity;
import de.beltarix.vimcar.export.install.ExportInstallActivity;
import de.beltarix.vimcar.export.select.ExportActivity;
import de.beltarix.vimcar.feedback.FeedbackActivity;
import de.beltarix.vimcar.feedback.broken.BrokenFeedbackActivity;
import de.beltarix.vimcar.feedback.disconnected.DisconnectedFeedbackActivity;
import de.beltarix.vimcar.login.LoginActivity;
import de.beltarix.vimcar.login.restorepassword.RestorePasswordActivity;
import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.WorldCoordinates;
import de.beltarix.vimcar.newwelcome.NewWelcomeActivity;
import de.beltarix.vimcar.o2login.O2LoginActivity;
import de.beltarix.vimcar.o2login.onboarding.O2OnboardingActivity;
import de.beltarix.vimcar.profile.ProfileActivity;
import de.beltarix.vimcar.profile.car.CarDetailActivity;
import de.beltarix.vimcar.profile.car.odometer.CarOdometerActivity;
import de.beltarix.vimcar.profile.user.UserDetailActivity;
import de.beltarix.vimcar.register.dongle.DongleRegisterActivity;
import de.beltarix.vimcar.settings.SettingsActivity;
import de.beltarix.vimcar.statistic.StatisticActivity;
import de.beltarix.vimcar.trip.changelog.TripChangelogActivity;
import de.beltarix.vimcar.trip.detail.TripDetailActivity;
import de.beltarix.vimcar.trip.editcategory.EditCommuteTripActivity;
import de.beltarix.vimcar.trip.editcategory.TripEditActivity;
import de.beltarix.vimcar.trip.overview.TripOverviewActivity;

/**
 * Opens the app's screens and reports each opened screen to the analytics tracker. The Fragment
 * variants start the activity from the fragment, so the result reaches the fragment's own
 * onActivityResult.
 */
public class Route {

    /**
     * Read with getLongExtra by the trip screens. ContactEditActivity uses the same literal key.
     */
    private static final String TRIP_ID_KEY = "tripId";
    /**
     * Only the fragment variant of toEditTrip uses this code; the activity variant starts the
     * editor without asking for a result.
     */
    private static final int EDIT_TRIP_REQUEST_CODE = 1;

    /**
     * Each method calls it only after the start call has returned, so a start that throws records
     * no event.
     */
    private final AnalyticsTracker analyticsTracker;

    public Route(AnalyticsTracker analyticsTracker) {
        this.analyticsTracker = analyticsTracker;
    }

    /**
     * Starts over at the bootstrap screen, which decides where the user goes next. Every other
     * screen of the task is closed.
     */
    public void restart(Activity activity) {
        // Unlike the other methods, this one reports nothing to the tracker.
        activity.startActivity(newRootIntent(activity, BootstrapActivity.class));
    }

    /**
     * The welcome, trip overview and onboarding screens start a new task, so the bootstrap screen
     * that routed there is not left behind them.
     */
    public void toWelcome(Activity activity) {
        activity.startActivity(newRootIntent(activity, NewWelcomeActivity.class));
        analyticsTracker.trackWelcome();
    }

    public void toLogin(Activity activity) {
        // The O2 flag picks the login screen class.
        final Class<? extends Activity> loginActivity = FeatureConfig.O2 ? O2LoginActivity.class : LoginActivity.class;
        // No flags, so the login screen opens on top of the current task and the back button
        // returns to the caller.
        activity.startActivity(new Intent(activity, loginActivity));
        analyticsTracker.trackLogin();
    }

    public void toRestorePassword(Activity activity) {
        activity.startActivity(new Intent(activity, RestorePasswordActivity.class));
        analyticsTracker.trackPasswordReset();
    }

    /**
     * The onboarding screens report their own steps to the tracker. Without O2 the ids are not
     * used.
     */
    public void toDongleIdConfiguration(Activity activity, String foreignId, String authToken) {
        final Intent intent;
        if (FeatureConfig.O2) {
            intent = O2OnboardingActivity.newIntent(activity, foreignId, authToken);
        } else {
            intent = new Intent(activity, DongleRegisterActivity.class);
        }
        // These are the same flags as in newRootIntent. They are added here because the O2 branch
        // gets its intent from a factory method instead of from a class.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // No tracker call here.
        activity.startActivity(intent);
    }

    public void toTripOverview(Activity activity) {
        activity.startActivity(newRootIntent(activity, TripOverviewActivity.class));
        analyticsTracker.trackTripsList();
    }

    public void toTripDetails(Activity activity, long tripId, int requestCode) {
        // The caller chooses the request code and matches it in its own onActivityResult.
        activity.startActivityForResult(newTripIntent(activity, TripDetailActivity.class, tripId), requestCode);
        analyticsTracker.trackTripDetail();
    }

    public void toTripChangelog(Activity activity, long tripId) {
        activity.startActivity(newTripIntent(activity, TripChangelogActivity.class, tripId));
        analyticsTracker.trackChangelog();
    }

    public void toEditTrip(Activity activity, long tripId) {
        activity.startActivity(newTripIntent(activity, TripEditActivity.class, tripId));
        analyticsTracker.trackTripEdit();
    }

    /**
     * Started for a result: the edit screen sets RESULT_OK on save, and the fragment checks only
     * the result code.
     */
    public void toEditTrip(Fragment fragment, long tripId) {
        // fragment.getActivity() serves as the intent's context, so the fragment must be attached
        // when this is called.
        fragment.startActivityForResult(newTripIntent(fragment.getActivity(), TripEditActivity.class, tripId),
                EDIT_TRIP_REQUEST_CODE);
        analyticsTracker.trackTripEdit();
    }

    public void toEditCommuteTrip(Activity activity, long tripId) {
        // Reports the same trackTripEdit event as the general editor, so the analytics cannot tell
        // the two edit screens apart.
        activity.startActivity(newTripIntent(activity, EditCommuteTripActivity.class, tripId));
        analyticsTracker.trackTripEdit();
    }

    public void toContactList(Activity activity) {
        activity.startActivity(new Intent(activity, ContactsActivity.class));
        analyticsTracker.trackContactsList();
    }

    public void toContactEdit(Activity activity, long contactId) {
        activity.startActivity(ContactEditActivity.newUpdateIntent(activity, contactId));
        analyticsTracker.trackContactDetail();
    }

    public void toReasonList(Activity activity) {
        activity.startActivity(new Intent(activity, ReasonsActivity.class));
        analyticsTracker.trackReasonsList();
    }

    public void toExportPdf(Activity activity) {
        activity.startActivity(new Intent(activity, ExportActivity.class));
        analyticsTracker.trackExport();
    }

    public void toExportInfo(Activity activity) {
        activity.startActivity(new Intent(activity, ExportInfoActivity.class));
        analyticsTracker.trackExportInfo();
    }

    public void toExportInstall(Activity activity) {
        activity.startActivity(new Intent(activity, ExportInstallActivity.class));
        analyticsTracker.trackExportInstall();
    }

    public void toStatistic(Activity activity) {
        activity.startActivity(new Intent(activity, StatisticActivity.class));
        analyticsTracker.trackStatistics();
    }

    public void toProfile(Activity activity) {
        activity.startActivity(new Intent(activity, ProfileActivity.class));
        analyticsTracker.trackProfile();
    }

    public void toAccountDetails(Activity activity) {
        activity.startActivity(UserDetailActivity.newIntent(activity));
        analyticsTracker.trackProfileDetail();
    }

    public void toCarDetails(Activity activity, long carId) {
        activity.startActivity(CarDetailActivity.newUpdateIntent(activity, carId));
        analyticsTracker.trackCarDetail();
    }

    public void toCarOdometerUpdateScreen(Activity activity, int requestCode) {
        // The string resource id is the only thing that differs from toCarOdometerUpdateDialog;
        // the reading comes back through requestCode.
        final Intent intent = CarOdometerActivity.newUpdateIntent(activity,
                R.string.i18n_profile_car_label_odometer_update_description);
        activity.startActivityForResult(intent, requestCode);
        analyticsTracker.trackOdometerUpdate();
    }

    /**
     * Same screen as {@link #toCarOdometerUpdateScreen}, with a description that says the reading
     * is due.
     */
    public void toCarOdometerUpdateDialog(Activity activity, int requestCode) {
        final Intent intent = CarOdometerActivity.newUpdateIntent(activity,
                R.string.i18n_profile_car_label_odometer_update_due_description);
        activity.startActivityForResult(intent, requestCode);
        analyticsTracker.trackOdometerUpdate();
    }

    public void toSettings(Activity activity) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
        analyticsTracker.trackSettings();
    }

    public void toFeedback(Activity activity) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
        analyticsTracker.trackFeedback();
    }

    public void toBrokenFeedback(Activity activity) {
        activity.startActivity(new Intent(activity, BrokenFeedbackActivity.class));
        analyticsTracker.trackFeedbackBrokenStecker();
    }

    public void toDisconnectedFeedback(Activity activity) {
        activity.startActivity(new Intent(activity, DisconnectedFeedbackActivity.class));
        analyticsTracker.trackFeedbackSteckerDisconnected();
    }

    /**
     * The search screen answers with RESULT_OK and the chosen address in the "address" extra.
     */
    public void toSearchAddress(Activity activity, String initialQuery, Address address, int requestCode) {
        activity.startActivityForResult(SearchAddressActivity.newUpdateIntent(activity, initialQuery, address, null),
                requestCode);
        analyticsTracker.trackAddressSearch();
    }

    public void toSearchAddress(Activity activity, Address address, int requestCode) {
        // This variant passes null as the initial query; none of the activity overloads pass
        // coordinates.
        activity.startActivityForResult(SearchAddressActivity.newUpdateIntent(activity, null, address, null),
                requestCode);
        analyticsTracker.trackAddressSearch();
    }

    public void toSearchAddress(Fragment fragment, Address address, WorldCoordinates worldCoordinates, int requestCode) {
        // Started from the fragment so the address reaches the fragment's onActivityResult; the
        // coordinates are passed on as given.
        fragment.startActivityForResult(
                SearchAddressActivity.newUpdateIntent(fragment.getActivity(), null, address, worldCoordinates),
                requestCode);
        analyticsTracker.trackAddressSearch();
    }

    public void toEditAddress(Activity activity, Address address, WorldCoordinates worldCoordinates, int requestCode) {
        activity.startActivityForResult(EditAddressActivity.newUpdateIntent(activity, address, worldCoordinates),
                requestCode);
        // Reported as a suggestion, not as an address search.
        analyticsTracker.trackSuggestion();
    }

    private static Intent newRootIntent(Activity activity, Class<? extends Activity> activityClass) {
        final Intent intent = new Intent(activity, activityClass);
        // On Android, FLAG_ACTIVITY_CLEAR_TASK acts only together with FLAG_ACTIVITY_NEW_TASK;
        // together they remove every activity of the task before the new one starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    private static Intent newTripIntent(Activity activity, Class<? extends Activity> activityClass, long tripId) {
        final Intent intent = new Intent(activity, activityClass);
        // tripId is a long, so it is stored as a long extra; reading it with getIntExtra would
        // find no int and return the default.
        intent.putExtra(TRIP_ID_KEY, tripId);
        return intent;
    }
}
