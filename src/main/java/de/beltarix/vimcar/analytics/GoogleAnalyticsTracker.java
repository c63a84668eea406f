/*
 * Reports screens to Google Analytics by mapping each AnalyticsTracker callback to a fixed screen
 * label and passing it to trackScreen. trackScreen sets that label on the shared Tracker, builds
 * and sends a screen-view hit, then clears the label again. The screen name on the Tracker is the
 * only state that calls share, so set, send and clear must stay in that order inside one call.
 */
package de.beltarix.vimcar.analytics;

import android.support.annotation.NonNull;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

public class GoogleAnalyticsTracker implements AnalyticsTracker {

    /**
     * Shared by every call; trackScreen changes its screen name, which is why that name is cleared
     * after each hit.
     */
    private final Tracker tracker;

    /**
     * Takes an already created Tracker; this class changes nothing on it except the screen name.
     */
    public GoogleAnalyticsTracker(@NonNull Tracker tracker) {
        this.tracker = tracker;
    }

    /* ----- AnalyticsTracker ----- */

    @Override
    public void trackTripsList() {
        trackScreen("Trip Overview");
    }

    @Override
    public void trackTripDetail() {
        trackScreen("Trip Detail");
    }

    @Override
    public void trackTripEdit() {
        // Labels do not always echo the method name: trackTripEdit reports "Business Details".
        // Reports group hits by this exact string, so renaming a label splits one screen's history
        // under two names.
        trackScreen("Business Details");
    }

    @Override
    public void trackWelcome() {
        // The welcome screen is reported as "Landing".
        trackScreen("Landing");
    }

    @Override
    public void trackProfile() {
        trackScreen("Profile");
    }

    @Override
    public void trackAddressSearch() {
        trackScreen("Address Search");
    }

    @Override
    public void trackSuggestion() {
        trackScreen("Suggestion");
    }

    @Override
    public void trackMenu() {
        trackScreen("Menu");
    }

    @Override
    public void trackLogin() {
        trackScreen("Login");
    }

    @Override
    public void trackContactsList() {
        trackScreen("Contacts");
    }

    @Override
    public void trackReasonsList() {
        trackScreen("Reasons");
    }

    @Override
    public void trackCreateLogbook() {
        trackScreen("Create Logbook");
    }

    @Override
    public void trackChangelog() {
        trackScreen("Change Log");
    }

    @Override
    public void trackProfileDetail() {
        trackScreen("Profile Detail");
    }

    @Override
    public void trackBrandSelection() {
        trackScreen("Brand Selection");
    }

    @Override
    public void trackCarDetail() {
        trackScreen("Car Detail");
    }

    @Override
    public void trackContactDetail() {
        trackScreen("Contact Detail");
    }

    @Override
    public void trackFeedback() {
        trackScreen("Feedback");
    }

    @Override
    public void trackOnboarding() {
        trackScreen("Onboarding");
    }

    @Override
    public void trackDongleId() {
        trackScreen("Dongle ID");
    }

    @Override
    public void trackDongleLocation() {
        trackScreen("Dongle Location");
    }

    @Override
    public void trackReasonDetail() {
        trackScreen("Reason Detail");
    }

    @Override
    public void trackDongleConnection() {
        trackScreen("Dongle Connection");
    }

    @Override
    public void trackOdometer() {
        trackScreen("Odometer");
    }

    @Override
    public void trackPasswordReset() {
        trackScreen("Reset Password");
    }

    @Override
    public void trackPasswordChange() {
        trackScreen("Change Password");
    }

    @Override
    public void trackChangeEmail() {
        trackScreen("Change Email");
    }

    @Override
    public void trackGenderSelection() {
        trackScreen("Gender Selection");
    }

    @Override
    public void trackExport() {
        trackScreen("Export");
    }

    @Override
    public void trackExportInfo() {
        // The export info screen is reported as "Export Disclaimer" and the export install screen
        // below as "Export Enabler".
        trackScreen("Export Disclaimer");
    }

    @Override
    public void trackExportInstall() {
        trackScreen("Export Enabler");
    }

    @Override
    public void trackSettings() {
        trackScreen("Settings");
    }

    @Override
    public void trackOdometerUpdate() {
        trackScreen("Odometer Update");
    }

    @Override
    public void trackFeedbackBrokenStecker() {
        trackScreen("Feedback Broken Stecker");
    }

    @Override
    public void trackFeedbackSteckerDisconnected() {
        trackScreen("Feedback Stecker Disconnected");
    }

    @Override
    public void trackStatistics() {
        trackScreen("Statistics");
    }

    /* ----- Helpers ----- */

    private void trackScreen(String screenName) {

        // The tracker adds its current screen name to each hit it sends, so the name has to be set
        // before build and send run.
        tracker.setScreenName(screenName);

        // AppViewBuilder builds the parameter map of a screen-view hit; nothing else is added, so
        // the hit carries the screen name plus whatever fields the Tracker itself holds.
        Map<String, String> params = new HitBuilders.AppViewBuilder().build();
        // Sends the hit while the screen name is still set; the reset below only runs after this
        // call returns.
        tracker.send(params);

        // reset so later hits are not attributed to this screen
        tracker.setScreenName(null);
    }

}
