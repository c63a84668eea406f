/*
 * Builds and hands out every local store, each backed by an Android private SharedPreferences file
 * of JSON strings written by the given Jackson mapper. The five collections (cars, inquiries,
 * reasons, contacts and trips) each get a file of their own, named after the entity class, with
 * items keyed by server id. The five single-object stores share one file and are told apart by
 * their class-name keys. Accessors return the instances built in the constructor, and zapAllData
 * empties all ten.
 */
package de.beltarix.vimcar.localstorage.impl.filebased;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.beltarix.vimcar.localstorage.CarStorage;
import de.beltarix.vimcar.localstorage.ConfigurationStorage;
import de.beltarix.vimcar.localstorage.ContactsStorage;
import de.beltarix.vimcar.localstorage.InquiriesStorage;
import de.beltarix.vimcar.localstorage.LocalStorage;
import de.beltarix.vimcar.localstorage.PreferenceStorage;
import de.beltarix.vimcar.localstorage.ProfileStorage;
import de.beltarix.vimcar.localstorage.ReasonsStorage;
import de.beltarix.vimcar.localstorage.SubscriptionStorage;
import de.beltarix.vimcar.localstorage.TripsStorage;
import de.beltarix.vimcar.localstorage.UserStorage;
import de.beltarix.vimcar.model.Car;
import de.beltarix.vimcar.model.Configuration;
import de.beltarix.vimcar.model.Contact;
import de.beltarix.vimcar.model.OdometerInquiry;
import de.beltarix.vimcar.model.Preference;
import de.beltarix.vimcar.model.Profile;
import de.beltarix.vimcar.model.Reason;
import de.beltarix.vimcar.model.Subscription;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.model.User;

public class FilebasedLocalStorage implements LocalStorage {

    private final ContactsStorage contactStorage;
    private final ReasonsStorage reasonStorage;
    private final TripsStorage tripsStorage;
    private final CarStorage carStorage;
    private final InquiriesStorage inquiriesStorage;
    private final ConfigurationStorage configurationStorage;
    private final PreferenceStorage preferenceStorage;
    private final SubscriptionStorage subscriptionStorage;
    private final UserStorage userStorage;
    private final ProfileStorage profileStorage;

    /**
     * All stores are created eagerly here. The mapper must be non-null because each
     * ObjectPreferenceStorage rejects null, and it must be able to serialize every model class
     * stored below.
     */
    public FilebasedLocalStorage(final Context rootContext, ObjectMapper objectMapper) {

        // Giving each collection its own file keeps plain id keys such as "42" from colliding
        // between cars, trips and the other collections.
        SharedPreferences carPreferences = rootContext.getSharedPreferences(Car.class.getName(), Context.MODE_PRIVATE);
        carStorage = new FilebasedCarStorage(new ObjectPreferenceStorage<>(carPreferences, objectMapper, Car.class));

        SharedPreferences inquiryPrefs = rootContext.getSharedPreferences(OdometerInquiry.class.getName(), Context.MODE_PRIVATE);
        inquiriesStorage = new FilebasedInquiriesStorage(new ObjectPreferenceStorage<>(inquiryPrefs, objectMapper, OdometerInquiry.class));

        SharedPreferences reasonPreferences = rootContext.getSharedPreferences(Reason.class.getName(), Context.MODE_PRIVATE);
        reasonStorage = new FilebasedReasonStorage(new ObjectPreferenceStorage<>(reasonPreferences, objectMapper, Reason.class));

        SharedPreferences contactPreferences = rootContext.getSharedPreferences(Contact.class.getName(), Context.MODE_PRIVATE);
        contactStorage = new FilebasedContactStorage(new ObjectPreferenceStorage<>(contactPreferences, objectMapper, Contact.class));

        SharedPreferences tripPreferences = rootContext.getSharedPreferences(Trip.class.getName(), Context.MODE_PRIVATE);
        tripsStorage = new FilebasedTripStorage(new ObjectPreferenceStorage<>(tripPreferences, objectMapper, Trip.class));

        // should be only one <T>, so only one instance of storage for all
        SharedPreferences singleItemsPrefs = rootContext.getSharedPreferences("single-items-shared-preference", Context.MODE_PRIVATE);

        // Configuration, Preference, Profile, Subscription and User all write into
        // singleItemsPrefs under their full class names, so they never overwrite one another.
        // Clearing that file would wipe all five, which is why the single-object stores only ever
        // remove their own key.
        configurationStorage = new FilebasedConfigurationStorage(
                new ObjectPreferenceStorage<>(singleItemsPrefs, objectMapper, Configuration.class), Configuration.class);

        preferenceStorage = new FilebasedPreferenceStorage(
                new ObjectPreferenceStorage<>(singleItemsPrefs, objectMapper, Preference.class), Preference.class);

        profileStorage = new FilebasedProfileStorage(
                new ObjectPreferenceStorage<>(singleItemsPrefs, objectMapper, Profile.class), Profile.class);

        subscriptionStorage = new FilebasedSubscriptionStorage(
                new ObjectPreferenceStorage<>(singleItemsPrefs, objectMapper, Subscription.class), Subscription.class);

        userStorage = new FilebasedUserStorage(
                new ObjectPreferenceStorage<>(singleItemsPrefs, objectMapper, User.class), User.class);
    }

    /**
     * Single-object stores remove just their own key from the shared file. Collection stores clear
     * their whole file and their in-memory map. Each step commits on its own, so an exception
     * partway leaves the earlier stores emptied and the later ones intact.
     */
    @Override
    public void zapAllData() {
        configurationStorage.delete();
        preferenceStorage.delete();
        profileStorage.delete();
        subscriptionStorage.delete();
        userStorage.delete();
        carStorage.deleteAll();
        contactStorage.deleteAll();
        inquiriesStorage.deleteAll();
        tripsStorage.deleteAll();
        reasonStorage.deleteAll();
    }

    /**
     * Every call returns the same instance, so all callers share one in-memory cache per
     * collection.
     */
    @Override
    public ContactsStorage contacts() {
        return contactStorage;
    }

    @Override
    public ProfileStorage profile() {
        return profileStorage;
    }

    @Override
    public UserStorage user() {
        return userStorage;
    }

    @Override
    public ReasonsStorage reasons() {
        return reasonStorage;
    }

    @Override
    public TripsStorage trips() {
        return tripsStorage;
    }

    @Override
    public CarStorage cars() {
        return carStorage;
    }

    @Override
    public InquiriesStorage inquiries() {
        return inquiriesStorage;
    }

    @Override
    public ConfigurationStorage configuration() {
        return configurationStorage;
    }

    @Override
    public PreferenceStorage preference() {
        return preferenceStorage;
    }

    @Override
    public SubscriptionStorage subscription() {
        return subscriptionStorage;
    }
}
