package de.beltarix.vimcar.localstorage;

/**
 * Groups one accessor for each kind of stored data with zapAllData; LogoutCommand calls zapAllData
 * before resyncing the logbook against trips().
 */
public interface LocalStorage {

    ConfigurationStorage configuration();

    SubscriptionStorage subscription();

    PreferenceStorage preference();

    ContactsStorage contacts();

    ProfileStorage profile();

    ReasonsStorage reasons();

    UserStorage user();

    CarStorage cars();

    TripsStorage trips();

    InquiriesStorage inquiries();

    /**
     * Delete all the data from the local storage
     */
    void zapAllData();
}
