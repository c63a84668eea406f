/*
 * Exposes the application-wide object graph built from ApplicationModule, with each method handing
 * out the instance made by that module's matching provider. The component and every provider are
 * singleton-scoped, so repeated calls on one component instance return the same object. Screens
 * that fetch both localStorage() and dataManager() therefore share one storage.
 */
package de.beltarix.vimcar.di;

import android.content.Context;

import com.squareup.otto.Bus;

import dagger.Component;
import dagger.Lazy;

import de.beltarix.connector.carselector.CarSelectorConnector;
import de.beltarix.connector.carselector.ContactStaticConnector;
import de.beltarix.connector.google.TripAddressUpdater;
import de.beltarix.connector.google.geocode.Geocoder;
import de.beltarix.connector.google.places.GooglePlacesApi;
import de.beltarix.vimcar.analytics.AnalyticsTracker;
import de.beltarix.vimcar.datamanager.DataManager;
import de.beltarix.vimcar.interactors.DownloadManager;
import de.beltarix.vimcar.localstorage.LocalStorage;
import de.beltarix.vimcar.localstorage.LogbookRepository;
import de.beltarix.vimcar.o2login.connector.O2Connector;
import de.beltarix.vimcar.serverconnector.Logouter;
import de.beltarix.vimcar.serverconnector.ServerConnector;
import de.beltarix.vimcar.serverconnector.ServerService;
import de.beltarix.vimcar.settings.configuration.ConfigurationPreferences;
import de.beltarix.vimcar.settings.configuration.LocalPreferences;
import de.beltarix.vimcar.settings.configuration.UserPreferences;
import de.beltarix.vimcar.trip.TripOverviewManager;
import de.beltarix.vimcar.trip.TripValidator;
import de.beltarix.vimcar.trip.overview.merge.MergeService;
import de.beltarix.vimcar.trip.overview.unmerge.UnMergeService;
import de.beltarix.vimcar.util.ConnectionManager;
import de.beltarix.vimcar.util.routing.Route;
import de.beltarix.vimcar.zendesk.ZendeskConnector;

import javax.inject.Singleton;

@Singleton
@Component(modules = {ApplicationModule.class})
public interface ApplicationComponent {

    CarSelectorConnector carSelector();

    ContactStaticConnector contactStaticConnector();

    O2Connector o2Connector();

    // Dagger's Lazy defers creating the connector until get() is first called and then keeps
    // returning that instance; because the binding is singleton, it is the same object
    // o2Connector() returns.
    Lazy<O2Connector> lazyO2Connector();

    ZendeskConnector zendeskConnector();

    Geocoder geocoder();

    GooglePlacesApi googlePlacesApi();

    TripAddressUpdater tripAddressUpdater();

    ConnectionManager connectionManager();

    LocalPreferences localPreferences();

    AnalyticsTracker analyticsTracker();

    Route route();

    ServerConnector serverConnector();

    ServerService serverService();

    LocalStorage localStorage();

    // Returns the application context from the module, not an activity context, so holding it does
    // not tie an activity's lifetime to the graph.
    Context context();

    ConfigurationPreferences configurationPreferences();

    UserPreferences userPreferences();

    LogbookRepository logbookRepository();

    TripValidator tripValidator();

    MergeService mergeService();

    UnMergeService unMergeService();

    DownloadManager downloadManager();

    // TripPaginator has no accessor here; it exists only as a dependency built for this manager.
    TripOverviewManager tripOverviewManager();

    Logouter logouter();

    Bus bus();

    DataManager dataManager();
}
