/*
 * Turns the sync statistics stored on a local User into the UserDataQueryParameters used to update
 * local storage. createUpdateQuery fills one slot per data kind by calling a private builder for
 * each. The six single-object builders set modifiedFrom to that kind's last-modified time plus one
 * millisecond, while odometer inquiries and trips get one list entry per car stat. Missing
 * statistics, per-kind stats or timestamps make the builders skip the field or return an empty
 * list instead of failing. For trips, a non-null but empty stats list instead yields a single
 * paged request sized by FeatureConfig.TRIP_PAGE_SIZE.
 */
package de.beltarix.vimcar.interactors;

import com.google.common.base.Preconditions;

import de.beltarix.vimcar.FeatureConfig;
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
import de.beltarix.vimcar.model.UserDataQueryParameter;
import de.beltarix.vimcar.model.UserDataQueryParameterForTrips;
import de.beltarix.vimcar.model.UserDataQueryParameterWithCarId;
import de.beltarix.vimcar.model.UserDataQueryParameters;
import de.beltarix.vimcar.model.UserStatBasic;
import de.beltarix.vimcar.model.UserStatWithCarId;
import de.beltarix.vimcar.model.UserStatistics;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * QueryParamFactory creates corresponding query parameters for updating data locally.
 */
public class QueryParamFactory {

    /**
     * Should not be instantiated.
     */
    private QueryParamFactory() {
        throw new AssertionError("No instances.");
    }

    /**
     * Create query to update local storage.
     *
     * @param localUser local user
     * @return UserDataQueryParameters for server
     */
    public static UserDataQueryParameters createUpdateQuery(User localUser) {

        // Only the user itself is checked. Every builder tolerates null statistics, so a user with
        // no statistics yields single-object parameters without modifiedFrom and two empty lists.
        Preconditions.checkNotNull(localUser);

        // Every slot gets a non-null value: each builder returns a fresh parameter object or list,
        // never null.
        UserDataQueryParameters query = new UserDataQueryParameters();

        query.setConfiguration(createConfigurationQuery(localUser));
        query.setPreference(createPreferenceQuery(localUser));
        query.setProfile(createProfileQuery(localUser));
        query.setContact(createContactsQuery(localUser));
        query.setReason(createReasonsQuery(localUser));
        query.setSubscription(createSubscriptionQuery(localUser));
        query.setCar(createCarsQuery(localUser));
        query.setOdometerinquiry(createOdometerInquiriesQuery(localUser));
        query.setTrip(createTripsQuery(localUser));

        return query;
    }

    /**
     * Walks statistics, then configuration stats, then lastModified, and stops at the first null;
     * in that case it returns the parameter without ever calling setModifiedFrom.
     */
    private static UserDataQueryParameter createConfigurationQuery(User localUser) {

        UserDataQueryParameter query = new UserDataQueryParameter();
        UserStatistics localUserStats = localUser.getStatistics();
        if (localUserStats != null) {
            UserStatBasic<Configuration> localStats = localUserStats.getConfiguration();
            if (localStats != null) {
                DateTime lastModified = localStats.getLastModified();
                if (lastModified != null) {
                    // Moves the bound one millisecond past the last stored change, so a stored
                    // lastModified of 12:00:00.000 becomes a modifiedFrom of 12:00:00.001.
                    query.setModifiedFrom(lastModified.plusMillis((1)));
                }
            }
        }
        return query;
    }

    /**
     * Same null-guarded walk as the configuration builder, over the preference stats.
     */
    private static UserDataQueryParameter createPreferenceQuery(User localUser) {

        UserDataQueryParameter query = new UserDataQueryParameter();
        UserStatistics localUserStats = localUser.getStatistics();
        if (localUserStats != null) {
            UserStatBasic<Preference> localStats = localUserStats.getPreference();
            if (localStats != null) {
                DateTime lastModified = localStats.getLastModified();
                if (lastModified != null) {
                    query.setModifiedFrom(lastModified.plusMillis((1)));
                }
            }
        }
        return query;
    }

    /**
     * Same null-guarded walk, over the profile stats.
     */
    private static UserDataQueryParameter createProfileQuery(User localUser) {

        UserDataQueryParameter query = new UserDataQueryParameter();
        UserStatistics localUserStats = localUser.getStatistics();
        if (localUserStats != null) {
            UserStatBasic<Profile> localStats = localUserStats.getProfile();
            if (localStats != null) {
                DateTime lastModified = localStats.getLastModified();
                if (lastModified != null) {
                    query.setModifiedFrom(lastModified.plusMillis((1)));
                }
            }
        }
        return query;
    }

    /**
     * Same null-guarded walk, over the contact stats.
     */
    private static UserDataQueryParameter createContactsQuery(User localUser) {

        UserDataQueryParameter query = new UserDataQueryParameter();
        UserStatistics localUserStats = localUser.getStatistics();
        if (localUserStats != null) {
            UserStatBasic<Contact> localStats = localUserStats.getContact();
            if (localStats != null) {
                DateTime lastModified = localStats.getLastModified();
                if (lastModified != null) {
                    query.setModifiedFrom(lastModified.plusMillis((1)));
                }
            }
        }
        return query;
    }

    /**
     * Same null-guarded walk, over the reason stats.
     */
    private static UserDataQueryParameter createReasonsQuery(User localUser) {

        UserDataQueryParameter query = new UserDataQueryParameter();
        UserStatistics localUserStats = localUser.getStatistics();
        if (localUserStats != null) {
            UserStatBasic<Reason> localStats = localUserStats.getReason();
            if (localStats != null) {
                DateTime lastModified = localStats.getLastModified();
                if (lastModified != null) {
                    query.setModifiedFrom(lastModified.plusMillis((1)));
                }
            }
        }
        return query;
    }

    /**
     * Same null-guarded walk, over the subscription stats.
     */
    private static UserDataQueryParameter createSubscriptionQuery(User localUser) {

        UserDataQueryParameter query = new UserDataQueryParameter();
        UserStatistics localUserStats = localUser.getStatistics();
        if (localUserStats != null) {
            UserStatBasic<Subscription> localStats = localUserStats.getSubscription();
            if (localStats != null) {
                DateTime lastModified = localStats.getLastModified();
                if (lastModified != null) {
                    query.setModifiedFrom(lastModified.plusMillis((1)));
                }
            }
        }
        return query;
    }

    /**
     * Same null-guarded walk, over the car stats; this yields a single parameter, not one per car.
     */
    private static UserDataQueryParameter createCarsQuery(User localUser) {

        UserDataQueryParameter query = new UserDataQueryParameter();
        UserStatistics localUserStats = localUser.getStatistics();
        if (localUserStats != null) {
            UserStatBasic<Car> localStats = localUserStats.getCar();
            if (localStats != null) {
                DateTime lastModified = localStats.getLastModified();
                if (lastModified != null) {
                    query.setModifiedFrom(lastModified.plusMillis((1)));
                }
            }
        }
        return query;
    }

    /**
     * Produces one entry per odometer-inquiry stat, in list order. Duplicates are kept, so two
     * stats for the same car yield two queries, and a null or empty stats list yields an empty
     * list.
     */
    private static List<UserDataQueryParameterWithCarId> createOdometerInquiriesQuery
            (User localUser) {
        List<UserDataQueryParameterWithCarId> queryList =
                new ArrayList<UserDataQueryParameterWithCarId>();
        UserStatistics localUserStats = localUser.getStatistics();
        if (localUserStats != null) {
            List<UserStatWithCarId<OdometerInquiry>> localStats =
                    localUserStats.getOdometerinquiry();
            if (localStats != null) {
                for (UserStatWithCarId<OdometerInquiry> localStat : localStats) {
                    UserDataQueryParameterWithCarId query = new UserDataQueryParameterWithCarId();
                    // The car id is copied even when lastModified is null, so that entry still
                    // carries its car id but has no modifiedFrom.
                    query.setCarId(localStat.getCarId());
                    DateTime lastModified = localStat.getLastModified();
                    if (lastModified != null) {
                        query.setModifiedFrom(lastModified.plusMillis((1)));
                    }
                    queryList.add(query);
                }
            }
        }
        return queryList;
    }

    /**
     * Unlike the inquiry builder, this one separates a null trip stats list, which gives an empty
     * result, from an empty one, which gives a single paged request.
     */
    private static List<UserDataQueryParameterForTrips> createTripsQuery(User localUser) {

        List<UserDataQueryParameterForTrips> queryList =
                new ArrayList<UserDataQueryParameterForTrips>();

        UserStatistics localUserStats = localUser.getStatistics();

        if (localUserStats != null) {

            List<UserStatWithCarId<Trip>> localStats = localUserStats.getTrip();

            if (localStats != null) {

                // In case if trips are available we build query for partial update,
                // otherwise we load first most recent trips.
                if (localStats.size() > 0) {
                    // Per-car branch: each entry gets a car id and an optional modifiedFrom, and
                    // this code sets no page size or page number on it.
                    for (UserStatWithCarId<Trip> localStat : localStats) {
                        UserDataQueryParameterForTrips query =
                                new UserDataQueryParameterForTrips();
                        query.setCarId(localStat.getCarId());
                        DateTime lastModified = localStat.getLastModified();
                        if (lastModified != null) {
                            query.setModifiedFrom(lastModified.plusMillis(1));
                        }
                        queryList.add(query);
                    }
                } else {

                    // This lone entry has no car id and no modifiedFrom, only paging: page number
                    // 0 with FeatureConfig.TRIP_PAGE_SIZE as the size. Whenever the stats list is
                    // non-empty, the per-car branch above runs instead.
                    UserDataQueryParameterForTrips object = new UserDataQueryParameterForTrips();

                    object.setPagesize(FeatureConfig.TRIP_PAGE_SIZE);
                    object.setPagenumber(0);
                    queryList.add(object);
                }
            }
        }
        // This is empty when the statistics or the trip stats are null, so in that case no paged
        // request is added.
        return queryList;
    }
}
