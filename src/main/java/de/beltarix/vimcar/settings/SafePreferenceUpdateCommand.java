/*
 * Merges a set of key/value preference changes into the user's Preference and saves the result,
 * wrapped in an RxJava Single. When subscribed, it finds a base Preference in a fixed order: local
 * storage first, then the first Preference on the server (cached locally), and otherwise a new
 * valid default created on the server and cached. It then applies the changes, sends the
 * preference to the server with update and stores the server's answer locally. Any ServerError on
 * this path reaches the subscriber through onError.
 */
package de.beltarix.vimcar.settings;

import android.support.v4.util.SimpleArrayMap;

import com.google.common.base.Preconditions;

import de.beltarix.vimcar.interactors.PreferenceFactory;
import de.beltarix.vimcar.localstorage.PreferenceStorage;
import de.beltarix.vimcar.model.Preference;
import de.beltarix.vimcar.serverconnector.ServerConnector;
import de.beltarix.vimcar.serverconnector.ServerError;

import java.util.List;
import java.util.Map;

import rx.Single;
import rx.SingleSubscriber;

public class SafePreferenceUpdateCommand {

    /**
     * The changes to apply. Each key overwrites the entry with the same key in the preference map,
     * and keys not listed here are left as they were.
     */
    private final SimpleArrayMap<String, String> updatedPreferences;
    private final PreferenceStorage              preferenceStorage;
    private final ServerConnector                serverConnector;

    public SafePreferenceUpdateCommand(
        SimpleArrayMap<String, String> aUpdatedPreferences,
        PreferenceStorage              aPreferenceStorage,
        ServerConnector                aServerConnector) {

        updatedPreferences = Preconditions.checkNotNull(aUpdatedPreferences);
        preferenceStorage  = Preconditions.checkNotNull(aPreferenceStorage);
        serverConnector    = Preconditions.checkNotNull(aServerConnector);
    }

    public Single<Preference> asObservable() {
        // Nothing runs until subscription. Each subscription repeats the whole lookup, merge and
        // update sequence on the subscribing thread.
        return Single.create(new Single.OnSubscribe<Preference>() {
            @Override
            public void call(SingleSubscriber<? super Preference> observer) {
                Preference preference = loadLocalPreference();

                // The server is asked only when local storage returns null, and a new preference
                // is created only when the server also has none. Each error path returns right
                // after onError so the subscriber gets exactly one terminal signal.
                if (preference == null) {
                    try {
                        preference = loadServerPreference();
                    } catch (ServerError e) {
                        observer.onError(e);
                        return;
                    }

                    if (preference == null) {
                        try {
                            preference = createPreference();
                        } catch (ServerError serverError) {
                            observer.onError(serverError);
                            return;
                        }
                    }
                }

                Map<String, String> preferenceMap = preference.getMap();

                // Example: a map {a=0, b=2} with updates {a=1} ends as {a=1, b=2} before it is
                // sent.
                for (int i = 0; i < updatedPreferences.size(); i++) {
                    preferenceMap.put(updatedPreferences.keyAt(i), updatedPreferences.valueAt(i));
                }

                try {
                    // The server is updated first and local storage only after that succeeds. A
                    // failed update therefore leaves the stored copy as it was before this step.
                    Preference updatedPreference = serverConnector.update(preference);
                    preferenceStorage.update(updatedPreference);

                    // onSuccess is skipped for a subscriber that has already unsubscribed, but the
                    // local store has been updated by then anyway.
                    if (!observer.isUnsubscribed()) {
                        observer.onSuccess(updatedPreference);
                    }
                } catch (ServerError serverError) {
                    observer.onError(serverError);
                }
            }
        });
    }

    private Preference loadLocalPreference() {
        return preferenceStorage.read();
    }

    private Preference loadServerPreference() throws ServerError {
        Preference result = null;

        // A null filter is passed. Only the first returned Preference is used, and it is also
        // written to local storage so the next run finds it locally.
        List<Preference> serverPreferences = serverConnector.readByType(Preference.class, null);

        if (serverPreferences.size() > 0) {
            result = serverPreferences.get(0);
            preferenceStorage.create(result);
        }

        return result;
    }

    /**
     * Local storage receives the object returned by the server, not the locally built default.
     */
    private Preference createPreference() throws ServerError {
        Preference newPreference = PreferenceFactory.newValidPreference();
        Preference persistedInServer = serverConnector.create(newPreference);
        preferenceStorage.create(persistedInServer);

        return persistedInServer;
    }
}
