/*
 * Declares one no-argument callback per app screen, which callers invoke when that screen is shown
 * so an implementation can record the visit. GoogleAnalyticsTracker turns each call into a
 * screen-view hit and HollowAnalyticsTracker ignores every call, so callers work the same way
 * whichever one they are given.
 */
package de.beltarix.vimcar.analytics;

public interface AnalyticsTracker {

    void trackTripsList();
    void trackTripDetail();
    void trackTripEdit();
    void trackWelcome();
    void trackProfile();
    void trackAddressSearch();
    void trackSuggestion();
    void trackMenu();
    void trackLogin();
    void trackContactsList();
    void trackReasonsList();
    void trackCreateLogbook();
    void trackChangelog();
    void trackProfileDetail();
    void trackBrandSelection();
    void trackCarDetail();
    void trackContactDetail();
    void trackFeedback();
    void trackOnboarding();
    void trackDongleId();
    void trackDongleLocation();
    void trackReasonDetail();
    void trackDongleConnection();
    void trackOdometer();
    void trackOdometerUpdate();
    void trackPasswordReset();
    void trackPasswordChange();
    void trackChangeEmail();
    void trackGenderSelection();
    void trackExport();
    void trackExportInfo();
    void trackExportInstall();
    void trackSettings();
    void trackFeedbackBrokenStecker();
    void trackFeedbackSteckerDisconnected();
    void trackStatistics();

}
