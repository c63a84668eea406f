/*
 * Turns a stream of typed search text into grouped address suggestions drawn from the user's
 * profile, their contacts and Google Places. After a pause in typing, each query starts three
 * independent lookups. Each lookup filters its items by the query, maps them to
 * AddressSuggestionModel and sorts them by distance from the given coordinates. zip then combines
 * the three sorted lists into one list of non-empty groups. A newer query discards the lookups of
 * the previous one, and Google failures are swallowed: they shrink or empty that group instead of
 * ending the stream.
 */
package de.beltarix.vimcar.address.search;

import android.content.Context;

import de.beltarix.connector.google.places.GoogleApiException;
import de.beltarix.connector.google.places.GooglePlacesApi;
import de.beltarix.connector.google.places.model.StatusCode;
import de.beltarix.connector.google.places.model.details.Location;
import de.beltarix.connector.google.places.model.details.PlaceDetailsResponse;
import de.beltarix.connector.google.places.model.details.Prediction;
import de.beltarix.connector.google.places.model.list.PredictionResponse;
import de.beltarix.vimcar.contactsreasons.contact.ContactPresenter;
import de.beltarix.vimcar.contactsreasons.contact.Contacts;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.model.Contact;
import de.beltarix.vimcar.model.Profile;
import de.beltarix.vimcar.model.WorldCoordinates;
import de.beltarix.vimcar.model.utils.AddressUtil;
import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.util.LocationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

public class AddressSuggestions {

    /**
     * The profile and contacts observables must complete for each query. toSortedList emits only
     * when its source completes, and zip emits only once all three lists exist, so an endless
     * source leaves the query with no result. A null worldCoordinates disables distance sorting
     * and the empty-query contact lookup. A null iso3country drops the country filter.
     */
    public static Observable<List<List<AddressSuggestionModel>>> createSuggestionObservable(
            final Observable<String> queryObservable,
            final Observable<Profile> profileObservable,
            final Observable<List<Contact>> contactsObservable,
            final WorldCoordinates worldCoordinates,
            final String iso3country,
            final GooglePlacesApi googlePlacesApi,
            final Context context) {
        // debounce waits until the query has stayed unchanged for 500 ms. switchMap unsubscribes
        // from an older query's lookups as soon as a newer query arrives, so stale lists are not
        // emitted after a newer query.
        return queryObservable.debounce(500, TimeUnit.MILLISECONDS)
                .switchMap(new Func1<String, Observable<List<List<AddressSuggestionModel>>>>() {
                    @Override
                    public Observable<List<List<AddressSuggestionModel>>> call(final String query) {
                        // One comparator per query, shared by all three groups so they use the
                        // same reference point.
                        SortByDistance sortByDistance = new SortByDistance(worldCoordinates);

                        Observable<List<AddressSuggestionModel>> profileSuggestions = Observable.merge(
                                homeSuggestions(query, profileObservable, context),
                                workSuggestions(query, profileObservable, context)
                        ).toSortedList(sortByDistance);
                        // Read from user preferences on every query, so a changed setting applies
                        // to the next search.
                        int snappingDistanceInMeter = DI.from(context).userPreferences().addressSnappingDistanceInMeter();
                        Observable<List<AddressSuggestionModel>> contactSuggestions = contactSuggestions(query, worldCoordinates, contactsObservable, snappingDistanceInMeter)
                                .toSortedList(sortByDistance);
                        // The manual row is appended after the Google results and sorted with
                        // them. Having no coordinates, it ends up last; with null worldCoordinates
                        // the comparator returns 0 everywhere, and the stable list sort keeps it
                        // last as well.
                        Observable<AddressSuggestionModel> manualSuggestion = manualSuggestion(query, context);
                        Observable<List<AddressSuggestionModel>> googleSuggestions = googleSuggestions(query, iso3country, worldCoordinates, googlePlacesApi)
                                .concatWith(manualSuggestion)
                                .toSortedList(sortByDistance);

                        // Groups always come in the order profile, contacts, Google, and empty
                        // groups are left out. The result can be an empty list, but every group in
                        // it holds at least one model.
                        return Observable.zip(profileSuggestions, contactSuggestions, googleSuggestions, new Func3<List<AddressSuggestionModel>, List<AddressSuggestionModel>, List<AddressSuggestionModel>, List<List<AddressSuggestionModel>>>() {
                            @Override
                            public List<List<AddressSuggestionModel>> call(List<AddressSuggestionModel> profileAddresses, List<AddressSuggestionModel> contactAddresses, List<AddressSuggestionModel> googleAddresses) {
                                List<List<AddressSuggestionModel>> list = new ArrayList<List<AddressSuggestionModel>>();
                                if (!profileAddresses.isEmpty()) {
                                    list.add(profileAddresses);
                                }
                                if (!contactAddresses.isEmpty()) {
                                    list.add(contactAddresses);
                                }
                                if (!googleAddresses.isEmpty()) {
                                    list.add(googleAddresses);
                                }
                                return list;
                            }
                        });
                    }

                }).subscribeOn(Schedulers.io());
    }

    /**
     * The manual row is offered for any non-empty query, including a single character that Google
     * is not asked about.
     */
    private static Observable<AddressSuggestionModel> manualSuggestion(final String query, final Context context) {
        if (StringUtils.isEmpty(query)) {
            return Observable.empty();
        } else {
            return Observable.just(AddressSuggestionModel.createManualModel(context));
        }
    }

    /**
     * Emits the home suggestion for each profile that has a private address and matches the query.
     * An empty query always matches. Otherwise containsIgnoreCase is checked against the word
     * "home", the localized home label and the full address string, and any hit is enough.
     */
    private static Observable<AddressSuggestionModel> homeSuggestions(final String query, final Observable<Profile> profileObservable, final Context context) {
        return profileObservable
                .filter(new Func1<Profile, Boolean>() {
                    @Override
                    public Boolean call(final Profile profile) {
                        return profile != null && profile.getPrivateAddress() != null;
                    }
                }).filter(new Func1<Profile, Boolean>() {
                    @Override
                    public Boolean call(final Profile profile) {
                        if (StringUtils.isEmpty(query) || (
                                StringUtils.containsIgnoreCase("home", query) ||
                                        StringUtils.containsIgnoreCase(context.getString(com.vimcar.spots.R.string.i18n_address_search_label_home), query) ||
                                        StringUtils.containsIgnoreCase(AddressUtil.getFullString(profile.getPrivateAddress()), query))) {
                            return true;
                        }
                        return false;
                    }
                }).map(new Func1<Profile, AddressSuggestionModel>() {
                    @Override
                    public AddressSuggestionModel call(Profile profile) {
                        return AddressSuggestionModel.createProfileHomeModel(context, profile);
                    }
                });
    }

    /**
     * Applies the same rules as homeSuggestions to the business address, using the word "work" and
     * the localized work label.
     */
    private static Observable<AddressSuggestionModel> workSuggestions(final String query, final Observable<Profile> profileObservable, final Context context) {
        return profileObservable
                .filter(new Func1<Profile, Boolean>() {
                    @Override
                    public Boolean call(final Profile profile) {
                        return profile != null && profile.getBusinessAddress() != null;
                    }
                }).filter(new Func1<Profile, Boolean>() {
                    @Override
                    public Boolean call(final Profile profile) {
                        if (StringUtils.isEmpty(query) || (
                                StringUtils.containsIgnoreCase("work", query) ||
                                        StringUtils.containsIgnoreCase(context.getString(com.vimcar.spots.R.string.i18n_address_search_label_work), query) ||
                                        StringUtils.containsIgnoreCase(AddressUtil.getFullString(profile.getBusinessAddress()), query))) {
                            return true;
                        }
                        return false;
                    }
                }).map(new Func1<Profile, AddressSuggestionModel>() {
                    @Override
                    public AddressSuggestionModel call(Profile profile) {
                        return AddressSuggestionModel.createProfileWorkModel(context, profile);
                    }
                });
    }

    private static Observable<AddressSuggestionModel> contactSuggestions(final String query, final WorldCoordinates worldCoordinates, final Observable<List<Contact>> contactsObservable, final int distanceInMeter) {
        return contactsObservable.flatMap(new Func1<List<Contact>, Observable<Contact>>() {
            @Override
            public Observable<Contact> call(List<Contact> contacts) {
                // Flattens every contact list the source emits into single contacts, so contacts
                // from several emissions all reach the same sorted list.
                return Observable.from(contacts);
            }
            // filter out contacts without address
        }).filter(new Func1<Contact, Boolean>() {
            @Override
            public Boolean call(final Contact contact) {
                return contact.getAddress() != null;
            }
        }).filter(new Func1<Contact, Boolean>() {
            @Override
            public Boolean call(final Contact contact) {
                // With an empty query, only contacts within distanceInMeter of worldCoordinates
                // are suggested, and none at all when there is no reference position. A typed
                // query instead matches the contact's main text or full address, with no distance
                // limit.
                if (StringUtils.isEmpty(query)) {
                    return worldCoordinates == null ? false :
                            Contacts.contactWithInRadius(contact, worldCoordinates, distanceInMeter);
                }
                else {
                    return StringUtils.containsIgnoreCase(ContactPresenter.getMainText(contact), query) ||
                            StringUtils.containsIgnoreCase(AddressUtil.getFullString(contact.getAddress()), query);
                }
            }
        }).map(new Func1<Contact, AddressSuggestionModel>() {
            @Override
            public AddressSuggestionModel call(final Contact contact) {
                return AddressSuggestionModel.createContactModel(contact);
            }
        });
    }

    private static Observable<AddressSuggestionModel> googleSuggestions(final String query, final String iso3country, final WorldCoordinates worldCoordinates, final GooglePlacesApi googlePlacesApi) {
        // One-character queries skip Google entirely, so "B" yields nothing while "Be" is sent.
        if (StringUtils.isEmpty(query) || query.length() < 2) {
            return Observable.empty();
        } else {
            // The country restriction is passed as a components string of the form "country:"
            // followed by the given code, or null for none.
            return autocomplete(googlePlacesApi, query, worldCoordinates, iso3country == null ? null : "country:" + iso3country)
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends PredictionResponse>>() {
                        @Override
                        public Observable<? extends PredictionResponse> call(Throwable throwable) {
                            // Only an invalid-request status from the Places API leads to one
                            // retry without the country restriction. Any other failure ends the
                            // autocomplete step with no predictions, leaving the Google group with
                            // at most the manual row.
                            if (throwable instanceof GoogleApiException) {
                                GoogleApiException error = (GoogleApiException) throwable;
                                if (error.getStatusCode() == StatusCode.InvalidRequest) {
                                    return autocomplete(googlePlacesApi, query, worldCoordinates, null);
                                }
                            }
                            return Observable.empty();
                        }
                    })
                    .flatMap(new Func1<PredictionResponse, Observable<Prediction>>() {
                        @Override
                        public Observable<Prediction> call(PredictionResponse predictionResponse) {
                            return Observable.from(predictionResponse.getPredictions());
                        }
                    })
                    .flatMap(new Func1<Prediction, Observable<PlaceDetailsResponse>>() {
                        @Override
                        public Observable<PlaceDetailsResponse> call(Prediction prediction) {
                            // Details are requested for all predictions at once, so they arrive in
                            // response order; the later distance sort reorders them when
                            // coordinates are given. A failure in any details request, or in the
                            // retried autocomplete, ends this stream quietly through the following
                            // onErrorResumeNext. Models already emitted are kept and the rest are
                            // dropped, so zip still receives a list.
                            return googlePlacesApi.details(prediction.getPlaceId());
                        }
                    })
                    .onErrorResumeNext(Observable.<PlaceDetailsResponse>empty())
                    .map(new Func1<PlaceDetailsResponse, AddressSuggestionModel>() {
                        @Override
                        public AddressSuggestionModel call(PlaceDetailsResponse placeDetailsResponse) {
                            return AddressSuggestionModel.createPlaceDetailModel(placeDetailsResponse.getResult());
                        }
                    });
        }
    }

    /**
     * Adds a location bias only when a reference position exists; countryComponent may be null.
     */
    private static Observable<PredictionResponse> autocomplete(GooglePlacesApi googlePlacesApi, String query, WorldCoordinates worldCoordinates, String countryComponent) {
        Observable<PredictionResponse> autocompleteObservable;
        if (worldCoordinates == null) {
            autocompleteObservable = googlePlacesApi.autocomplete(query, countryComponent);
        } else {
            autocompleteObservable = googlePlacesApi.autocomplete(query, countryComponent, Location.from(worldCoordinates));
        }
        return autocompleteObservable;
    }

    /**
     * Orders suggestions nearest first from the reference position. Null models and models without
     * coordinates sort after all others. E.g. with A 300 m and B 1200 m away, Float.compare gives
     * a negative value and A comes first.
     */
    private static class SortByDistance implements Func2<AddressSuggestionModel, AddressSuggestionModel, Integer> {

        private final WorldCoordinates worldCoordinates;

        private SortByDistance(WorldCoordinates worldCoordinates) {
            this.worldCoordinates = worldCoordinates;
        }

        @Override
        public Integer call(AddressSuggestionModel o1, AddressSuggestionModel o2) {
            return compare(o1, o2);
        }

        private Integer compare(AddressSuggestionModel o1, AddressSuggestionModel o2) {
            // Checked before anything else, so a missing reference position makes every comparison
            // 0, and the stable sort keeps the emission order.
            if (worldCoordinates == null) {
                return 0;
            } else if (o1 == o2) {
                return 0;
            } else if (o1 == null) {
                return 1;
            } else if (o2 == null) {
                return -1;
            } else {
                WorldCoordinates w1 = o1.getWorldCoordinates();
                WorldCoordinates w2 = o2.getWorldCoordinates();
                if (w1 == w2) {
                    return 0;
                } else if (w1 == null) {
                    return 1;
                } else if (w2 == null) {
                    return -1;
                } else {

                    // (!) this could be optimized by storing the distance on the target
                    float distance1 = LocationUtils.distanceBetween(worldCoordinates, w1);
                    float distance2 = LocationUtils.distanceBetween(worldCoordinates, w2);

                    return Float.compare(distance1, distance2);
                }
            }
        }

    }
}
