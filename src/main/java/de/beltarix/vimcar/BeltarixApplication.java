/*
 * Application entry point that sets up logging, Joda time, preference defaults and cookies, then
 * builds the Dagger component and uses it to wipe local data once when a force-logout flag is set.
 * Other code reaches the component through the static getter, which needs a context whose
 * application is this class.
 */
package de.beltarix.vimcar;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.crashlytics.android.Crashlytics;
import com.vimcar.spots.R;

import de.beltarix.vimcar.di.ApplicationComponent;
import de.beltarix.vimcar.di.ApplicationModule;
import de.beltarix.vimcar.di.DaggerApplicationComponent;
import de.beltarix.vimcar.localstorage.LocalStorage;
import de.beltarix.vimcar.settings.configuration.LocalPreferences;

import io.fabric.sdk.android.Fabric;

import net.danlew.android.joda.JodaTimeAndroid;

import timber.log.Timber;

public class BeltarixApplication extends Application {

    private ApplicationComponent applicationComponent;

    /**
     * Works from any Context by going through the application context. That context must be a
     * BeltarixApplication, or the cast fails.
     */
    public static ApplicationComponent getApplicationComponent(Context context) {
        BeltarixApplication beltarixApplication = (BeltarixApplication) context.getApplicationContext();
        return beltarixApplication.getApplicationComponent();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initLogger();
        initJodaTime();
        initPreferenceDefaults();
        initCookieManager();
        initializeInjector();
        upgradeLocalDbScheme();
    }

    private void initLogger() {
        Fabric.with(this, new Crashlytics());
        // From here on, Timber logs go through CrashlyticsLogTree.
        Timber.plant(new CrashlyticsLogTree());
    }

    private void initJodaTime() {
        JodaTimeAndroid.init(this);
    }

    private void initPreferenceDefaults() {
        // With readAgain false, the XML defaults are applied only if they have not been applied
        // before, so user-changed values are not reset.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
    }

    private void initCookieManager() {
        //noinspection deprecation
        CookieSyncManager.createInstance(this);
        // All cookies are removed on every app start. A failure here is only logged, so startup
        // continues.
        try {
            final CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
        } catch (Exception e) {
            Timber.e(e, "Failed to init cookie manager");
        }
    }

    private void upgradeLocalDbScheme() {
        final LocalPreferences localPreferences = applicationComponent.localPreferences();
        final LocalStorage localStorage = applicationComponent.localStorage();

        // The flag is cleared before the wipe, so the data is zapped once and not again on the
        // next start.
        if (localPreferences.forceLogout()) {
            localPreferences.disableForceLogout();
            localStorage.zapAllData();
        }
    }

    private void initializeInjector() {
        this.applicationComponent = DaggerApplicationComponent.builder()
            .applicationModule(new ApplicationModule(this))
            .build();
    }

    private ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }
}
