/*
 * Implements every AnalyticsTracker callback with an empty body, so it can be passed wherever a
 * tracker is required while no hit is ever recorded or sent. It holds no state and needs no
 * Tracker, Context or network.
 */
package de.beltarix.vimcar.analytics;

/**
 * {@link AnalyticsTracker} that tracks nothing.
 */
public class HollowAnalyticsTracker implements AnalyticsTracker {

    /* ----- AnalyticsTracker ----- */

    @Override
    public void trackMenu() {
    }

    /**
     * Each override does nothing and returns at once, so calling these at any time or in any order
     * has no effect.
     */
    @Override
    public void trackOnboarding() {
    }

    @Override
    public void trackTripsList() {
    }

    @Override
    public void trackTripDetail() {
    }

    @Override
    public void trackTripEdit() {
    }

    @Override
    public void trackWelcome() {
    }

    @Override
    public void trackProfile() {
    }

    @Override
    public void trackAddressSearch() {
    }

    @Override
    public void trackLogin() {
    }

    @Override
    public void trackContactsList() {
    }

    @Override
    public void trackReasonsList() {
    }

    @Override
    public void trackChangelog() {
    }

    @Override
    public void trackProfileDetail() {
    }

    @Override
    public void trackBrandSelection() {
    }

    @Override
    public void trackCarDetail() {
    }

    @Override
    public void trackContactDetail() {
    }

    @Override
    public void trackFeedback() {
    }

    @Override
    public void trackDongleId() {
    }

    @Override
    public void trackDongleLocation() {
    }

    @Override
    public void trackReasonDetail() {
    }

    @Override
    public void trackDongleConnection() {
    }

    @Override
    public void trackOdometer() {
    }

    @Override
    public void trackOdometerUpdate() {
    }

    @Override
    public void trackPasswordChange() {
    }

    @Override
    public void trackPasswordReset() {
    }

    @Override
    public void trackSettings() {
    }

    @Override
    public void trackSuggestion() {
    }

    @Override
    public void trackCreateLogbook() {
    }

    @Override
    public void trackChangeEmail() {
    }

    @Override
    public void trackGenderSelection() {
    }

    @Override
    public void trackFeedbackBrokenStecker() {
    }

    @Override
    public void trackFeedbackSteckerDisconnected() {
    }

    @Override
    public void trackExport() {
    }

    @Override
    public void trackExportInfo() {
    }

    @Override
    public void trackExportInstall() {
    }

    /**
     * Any method added to AnalyticsTracker needs an empty override here as well, or this class no
     * longer compiles.
     */
    @Override
    public void trackStatistics() {
    }

}
