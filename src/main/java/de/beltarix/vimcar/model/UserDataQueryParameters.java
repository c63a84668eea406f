package de.beltarix.vimcar.model;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a number of parameters for querying historical changes
 * of one or more children of the user.
 */
public class UserDataQueryParameters {

    /**
     * Per-car queries live in lists, one entry per car; the other children are single user-wide
     * queries. Both constructors leave every field non-null, so only a setter can make one null.
     */
    private List<UserDataQueryParameterForTrips> trip;
    private List<UserDataQueryParameterWithCarId> odometerinquiry;
    private List<UserDataQueryParameterWithCarId> carevent;
    private UserDataQueryParameter profile;
    private UserDataQueryParameter car;
    private UserDataQueryParameter reason;
    private UserDataQueryParameter contact;
    private UserDataQueryParameter configuration;
    private UserDataQueryParameter preference;
    private UserDataQueryParameter subscription;

    /**
     * Starts with empty lists and default single queries; the paged constructor appends to these
     * lists.
     */
    public UserDataQueryParameters() {
        super();
        trip = new ArrayList<>();
        odometerinquiry = new ArrayList<>();
        carevent = new ArrayList<>();
        profile = new UserDataQueryParameter();
        car = new UserDataQueryParameter();
        reason = new UserDataQueryParameter();
        contact = new UserDataQueryParameter();
        configuration = new UserDataQueryParameter();
        preference = new UserDataQueryParameter();
        subscription = new UserDataQueryParameter();
    }

    /**
     * Builds one query per car statistic and one for each user-wide child, all with the same page
     * size and page number. Only car ids are taken from the statistics; counts, timestamps and
     * distances are ignored. The trip and odometer inquiry lists of userStatistics must not be
     * null, or the loops throw NullPointerException; the car event list may be null.
     */
    public UserDataQueryParameters(UserStatistics userStatistics, int pagesize, int pagenumber) {
        // Must run first, because the loops below append to the lists it creates.
        this();

        List<UserStatWithCarId<Trip>> tripStats = userStatistics.getTrip();

        // Entries keep the order of the statistics, and two statistics with the same car id give
        // two identical queries.
        for(UserStatWithCarId<Trip> tripStat : tripStats){

            UserDataQueryParameterForTrips tripQueryParams = new UserDataQueryParameterForTrips();
            tripQueryParams.setCarId(tripStat.getCarId());
            tripQueryParams.setPagenumber(pagenumber);
            tripQueryParams.setPagesize(pagesize);

            trip.add(tripQueryParams);
        }

        List<UserStatWithCarId<OdometerInquiry>> odometerStats = userStatistics.getOdometerinquiry();

        for(UserStatWithCarId<OdometerInquiry> odometerStat : odometerStats){

            UserDataQueryParameterWithCarId odoQueryParams = new UserDataQueryParameterWithCarId();
            odoQueryParams.setCarId(odometerStat.getCarId());
            odoQueryParams.setPagenumber(pagenumber);
            odoQueryParams.setPagesize(pagesize);

            odometerinquiry.add(odoQueryParams);
        }

        List<UserStatWithCarId<CarEvent>> carEventStats = userStatistics.getCarevent();

        // Car events are the only per-car child that accepts a missing list; the list then stays
        // empty.
        if(carEventStats != null){
            for(UserStatWithCarId<CarEvent> carEventStat : carEventStats){

                UserDataQueryParameterWithCarId cEvQueryParams = new UserDataQueryParameterWithCarId();
                cEvQueryParams.setCarId(carEventStat.getCarId());
                cEvQueryParams.setPagenumber(pagenumber);
                cEvQueryParams.setPagesize(pagesize);

                carevent.add(cEvQueryParams);
            }
        }

        // Replaces the defaults set by this(). The argument order is page number, then page size.
        profile = new UserDataQueryParameter(pagenumber, pagesize);
        car = new UserDataQueryParameter(pagenumber, pagesize);
        reason = new UserDataQueryParameter(pagenumber, pagesize);
        contact = new UserDataQueryParameter(pagenumber, pagesize);
        configuration = new UserDataQueryParameter(pagenumber, pagesize);
        preference = new UserDataQueryParameter(pagenumber, pagesize);
        subscription = new UserDataQueryParameter(pagenumber, pagesize);

    }

    /**
     * The trip child queries.
     *
     * @return the trip query parameters; maybe null if there are no query parameter for child trip
     */
    public List<UserDataQueryParameterForTrips> getTrip() {
        return trip;
    }

    /**
     * Setter for the trip child queries.
     *
     * @param trip
     *            the trip query parameters
     */
    public void setTrip(List<UserDataQueryParameterForTrips> trip) {
        // Stores the caller's list itself, so later changes to that list show here; null is
        // accepted.
        this.trip = trip;
    }

    /**
     * The odometerinquiry child queries.
     *
     * @return the odometerinquiry query parameters; maybe null if there are no query parameter for child odometerinquiry
     */
    public List<UserDataQueryParameterWithCarId> getOdometerinquiry() {
        return odometerinquiry;
    }

    /**
     * Setter for the odometerinquiry child queries.
     *
     * @param odometerinquiry
     *            the odometerinquiry query parameters
     */
    public void setOdometerinquiry(List<UserDataQueryParameterWithCarId> odometerinquiry) {
        this.odometerinquiry = odometerinquiry;
    }

    /**
     * The carevent child queries.
     *
     * @return the carevent query parameters; maybe null if there are no query parameter for child carevent
     */
    public List<UserDataQueryParameterWithCarId> getCarevent() {
        return carevent;
    }

    /**
     * Setter for the carevent child queries.
     *
     * @param carevent
     *            the carevent query parameters
     */
    public void setCarevent(List<UserDataQueryParameterWithCarId> carevent) {
        this.carevent = carevent;
    }

    /**
     * The profile child queries.
     *
     * @return the profile query parameters; maybe null if there are no query parameter for child profile
     */
    public UserDataQueryParameter getProfile() {
        return profile;
    }

    /**
     * Setter for the profile child queries.
     *
     * @param profile
     *            the profile query parameters
     */
    public void setProfile(UserDataQueryParameter profile) {
        this.profile = profile;
    }

    /**
     * The car child queries.
     *
     * @return the car query parameters; maybe null if there are no query parameter for child car
     */
    public UserDataQueryParameter getCar() {
        return car;
    }

    /**
     * Setter for the car child queries.
     *
     * @param car
     *            the car query parameters
     */
    public void setCar(UserDataQueryParameter car) {
        this.car = car;
    }

    /**
     * The reason child queries.
     *
     * @return the reason query parameters; maybe null if there are no query parameter for child reason
     */
    public UserDataQueryParameter getReason() {
        return reason;
    }

    /**
     * Setter for the reason child queries.
     *
     * @param reason
     *            the reason query parameters
     */
    public void setReason(UserDataQueryParameter reason) {
        this.reason = reason;
    }

    /**
     * The contact child queries.
     *
     * @return the contact query parameters; maybe null if there are no query parameter for child contact
     */
    public UserDataQueryParameter getContact() {
        return contact;
    }

    /**
     * Setter for the contact child queries.
     *
     * @param contact
     *            the contact query parameters
     */
    public void setContact(UserDataQueryParameter contact) {
        this.contact = contact;
    }

    /**
     * The configuration child queries.
     *
     * @return the configuration query parameters; maybe null if there are no query parameter for child configuration
     */
    public UserDataQueryParameter getConfiguration() {
        return configuration;
    }

    /**
     * Setter for the configuration child queries.
     *
     * @param configuration
     *            the configuration query parameters
     */
    public void setConfiguration(UserDataQueryParameter configuration) {
        this.configuration = configuration;
    }

    /**
     * The preference child queries.
     *
     * @return the preference query parameters; maybe null if there are no query parameter for child preference
     */
    public UserDataQueryParameter getPreference() {
        return preference;
    }

    /**
     * Setter for the preference child queries.
     *
     * @param preference
     *            the preference query parameters
     */
    public void setPreference(UserDataQueryParameter preference) {
        this.preference = preference;
    }

    /**
     * The subscription child queries.
     *
     * @return the subscription query parameters; maybe null if there are no query parameter for child subscription
     */
    public UserDataQueryParameter getSubscription() {
        return subscription;
    }

    /**
     * Setter for the subscription child queries.
     *
     * @param subscription
     *            the subscription query parameters
     */
    public void setSubscription(UserDataQueryParameter subscription) {
        this.subscription = subscription;
    }

}
