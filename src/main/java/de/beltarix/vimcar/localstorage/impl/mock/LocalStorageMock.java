/*
 * Bundles one in-memory store per kind of data. All of them are built when this object is
 * constructed and held in final fields, so every accessor returns the same instance, and data
 * written through it stays for the life of this object. Five stores hold a single value and five
 * hold collections keyed by server id; zapAllData clears all ten.
 */
package de.beltarix.vimcar.localstorage.impl.mock;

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

import timber.log.Timber;

public class LocalStorageMock implements LocalStorage {

    /**
     * Fields are typed by interface, so swapping a store only changes its initializer. Profile,
     * subscription, user, configuration and preference each keep one value.
     */
    private final ProfileStorage profileStorage = new ProfileStorageMock();
    private final SubscriptionStorage subscriptionStorage = new SubscriptionStorageMock();
    private final UserStorage userStorage = new UserStorageMock();
    /**
     * Reasons, contacts, cars, inquiries and trips are collection stores. Reasons sorts its
     * readAll result, and trips adds contains and tripExistsBetween on top of the shared map.
     */
    private final ReasonsStorage reasonsStorage = new ReasonsStorageMock();
    private final ContactsStorage contactsStorage = new ContactsStorageMock();
    private final CarStorage carStorage = new CarStorageMock();
    private final InquiriesStorage inquiriesStorage = new InquiriesStorageMock();
    private final ConfigurationStorage configurationStorage = new ConfigurationStorageMock();
    private final PreferenceStorage preferenceStorage = new PreferenceStorageMock();
    private final TripsStorage tripStorage = new TripsStorageMock();


    @Override
    public TripsStorage trips() {
        return tripStorage;
    }

    @Override
    public CarStorage cars() {
        return carStorage;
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
        return reasonsStorage;
    }

    @Override
    public ContactsStorage contacts() {
        return contactsStorage;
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


    /**
     * Calls delete on the five single-value stores and deleteAll on the five collection stores.
     * These instances share no state, so the order of the calls does not change the result.
     */
    @Override
    public void zapAllData() {
        Timber.d("zapping all user data");
        profileStorage.delete();
        configurationStorage.delete();
        preferenceStorage.delete();
        tripStorage.deleteAll();
        userStorage.delete();
        subscriptionStorage.delete();
        reasonsStorage.deleteAll();
        contactsStorage.deleteAll();
        carStorage.deleteAll();
        inquiriesStorage.deleteAll();
    }
}
