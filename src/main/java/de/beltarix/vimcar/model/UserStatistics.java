/*
 * Groups recent-change statistics for one user. Trips, odometer inquiries and car events come as
 * lists of per-car stats, while profile, car, reason, contact, configuration, preference and
 * subscription each have a single stat without a car id. Fields start as null and are filled only
 * through the setters. The UserDataQueryParameters constructor reads the three lists to build one
 * query parameter per car, and it gives each single-stat kind one parameter with the shared page
 * number and size.
 */
package de.beltarix.vimcar.model;

import java.util.List;

/**
 * This class represents the number of recent changes related to a user object.
 */
public class UserStatistics {

    /**
     * The UserDataQueryParameters constructor loops over trip and odometerinquiry without a null
     * check, so both must be set, even if empty, before the statistics are passed there.
     */
    private List<UserStatWithCarId<Trip>> trip;
    private List<UserStatWithCarId<OdometerInquiry>> odometerinquiry;
    private UserStatBasic<Profile> profile;
    private UserStatBasic<Car> car;
    private UserStatBasic<Reason> reason;
    private UserStatBasic<Contact> contact;
    private UserStatBasic<Configuration> configuration;
    private UserStatBasic<Preference> preference;
    private UserStatBasic<Subscription> subscription;
    /**
     * Unlike trip and odometerinquiry, carevent may stay null: the query-parameter constructor
     * checks for null and then leaves its own carevent list empty.
     */
    private List<UserStatWithCarId<CarEvent>> carevent;

    public List<UserStatWithCarId<Trip>> getTrip() {
        return trip;
    }

    public void setTrip(List<UserStatWithCarId<Trip>> trip) {
        this.trip = trip;
    }

    public List<UserStatWithCarId<OdometerInquiry>> getOdometerinquiry() {
        return odometerinquiry;
    }

    public void setOdometerinquiry(List<UserStatWithCarId<OdometerInquiry>> odometerinquiry) {
        this.odometerinquiry = odometerinquiry;
    }

    public UserStatBasic<Profile> getProfile() {
        return profile;
    }

    public void setProfile(UserStatBasic<Profile> profile) {
        this.profile = profile;
    }

    public UserStatBasic<Car> getCar() {
        return car;
    }

    public void setCar(UserStatBasic<Car> car) {
        this.car = car;
    }

    public UserStatBasic<Reason> getReason() {
        return reason;
    }

    public void setReason(UserStatBasic<Reason> reason) {
        this.reason = reason;
    }

    public UserStatBasic<Contact> getContact() {
        return contact;
    }

    public void setContact(UserStatBasic<Contact> contact) {
        this.contact = contact;
    }

    public UserStatBasic<Configuration> getConfiguration() {
        return configuration;
    }

    public void setConfiguration(UserStatBasic<Configuration> configuration) {
        this.configuration = configuration;
    }

    public UserStatBasic<Preference> getPreference() {
        return preference;
    }

    public void setPreference(UserStatBasic<Preference> preference) {
        this.preference = preference;
    }

    public UserStatBasic<Subscription> getSubscription() {
        return subscription;
    }

    public void setSubscription(UserStatBasic<Subscription> subscription) {
        this.subscription = subscription;
    }

    public List<UserStatWithCarId<CarEvent>> getCarevent() {
        return carevent;
    }

    public void setCarevent(List<UserStatWithCarId<CarEvent>> carevent) {
        this.carevent = carevent;
    }

}
