/*
 * Sends entity writes to the server first and copies only confirmed results into local storage.
 * Each public method picks the matching storage from LocalStorage and hands off to a generic
 * helper. The helper checks connectivity, calls the ServerConnector and, on success, writes the
 * server's returned entity locally before notifying the caller. When offline, the caller's handler
 * fails at once with a null entity, and there is neither a server call nor a local write. Trip
 * updates also resync the logbook repository from stored trips after the local write.
 */
package de.beltarix.vimcar.datamanager.impl;

import de.beltarix.vimcar.datamanager.DataManager;
import de.beltarix.vimcar.localstorage.LocalStorage;
import de.beltarix.vimcar.localstorage.LogbookRepository;
import de.beltarix.vimcar.localstorage.impl.LogbookRepositories;
import de.beltarix.vimcar.localstorage.util.CrudStorage;
import de.beltarix.vimcar.localstorage.util.SingletonCrudStorage;
import de.beltarix.vimcar.model.Car;
import de.beltarix.vimcar.model.Contact;
import de.beltarix.vimcar.model.Entity;
import de.beltarix.vimcar.model.Profile;
import de.beltarix.vimcar.model.Reason;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.serverconnector.AsyncServerResponseHandler;
import de.beltarix.vimcar.serverconnector.ServerConnector;
import de.beltarix.vimcar.serverconnector.ServerError;
import de.beltarix.vimcar.serverconnector.ServerErrorConnectionFailure;
import de.beltarix.vimcar.util.ConnectionManager;

import timber.log.Timber;

public class DataManagerImpl implements DataManager {

    /**
     * Source of the per-type storages; each public method fetches its storage here on every call
     * rather than caching it.
     */
    private final LocalStorage localStorage;
    /**
     * Touched only after a successful trip update, to resync it with the trip storage.
     */
    private final LogbookRepository logbookRepository;
    private final ServerConnector serverConnector;
    /**
     * Checked before every server call; a false result short-circuits to a connection-failure
     * callback.
     */
    private final ConnectionManager connectionManager;

    public DataManagerImpl(LocalStorage localStorage, LogbookRepository logbookRepository,
                           ServerConnector serverConnector, ConnectionManager connectionManager) {
        this.localStorage = localStorage;
        this.logbookRepository = logbookRepository;
        this.serverConnector = serverConnector;
        this.connectionManager = connectionManager;
    }

    @Override
    public void createReason(Reason reason, AsyncServerResponseHandler<Reason> responseHandler) {
        createEntity(reason, localStorage.reasons(), responseHandler);
    }

    @Override
    public void updateReason(Reason reason, AsyncServerResponseHandler<Reason> responseHandler) {
        updateEntity(reason, localStorage.reasons(), responseHandler);
    }

    @Override
    public void deleteReason(Reason reason, AsyncServerResponseHandler<String> responseHandler) {
        deleteEntity(reason, localStorage.reasons(), responseHandler);
    }

    @Override
    public void createContact(Contact contact, AsyncServerResponseHandler<Contact> responseHandler) {
        createEntity(contact, localStorage.contacts(), responseHandler);
    }

    @Override
    public void updateContact(Contact contact, AsyncServerResponseHandler<Contact> responseHandler) {
        updateEntity(contact, localStorage.contacts(), responseHandler);
    }

    @Override
    public void deleteContact(Contact contact, AsyncServerResponseHandler<String> responseHandler) {
        deleteEntity(contact, localStorage.contacts(), responseHandler);
    }

    @Override
    public void createCar(Car car, AsyncServerResponseHandler<Car> responseHandler) {
        createEntity(car, localStorage.cars(), responseHandler);
    }

    @Override
    public void updateCar(Car car, AsyncServerResponseHandler<Car> responseHandler) {
        updateEntity(car, localStorage.cars(), responseHandler);
    }

    @Override
    public void updateTrip(Trip trip, AsyncServerResponseHandler<Trip> responseHandler) {
        // Wraps the caller's handler so the sync runs on the success path. updateEntity writes the
        // returned trip into trip storage before calling this wrapper, so the sync sees the new
        // trip.
        updateEntity(trip, localStorage.trips(), new AsyncServerResponseHandler<Trip>() {
            @Override
            public void onSuccess(Trip response) {
                // Resyncs before notifying the caller, so code reacting to the success reads a
                // logbook that already contains the change.
                LogbookRepositories.sync(logbookRepository, localStorage.trips());
                responseHandler.onSuccess(response);
            }

            @Override
            public void onFailure(Trip response, ServerError throwable) {
                // Failures pass straight through; without a successful update there is nothing new
                // to sync.
                responseHandler.onFailure(response, throwable);
            }
        });
    }

    @Override
    public void updateProfile(Profile profile, AsyncServerResponseHandler<Profile> responseHandler) {
        // Which updateEntity overload runs is fixed at compile time by the declared return type of
        // localStorage.profile(), not by the runtime storage object.
        updateEntity(profile, localStorage.profile(), responseHandler);
    }

    /**
     * Creates the entity on the server and, only on success, stores the entity the server
     * returned, which may differ from the argument; the argument itself is never stored.
     */
    private <E extends Entity> void createEntity(final E entity, final CrudStorage<E> crudStorage,
                                                 final AsyncServerResponseHandler<E> responseHandler) {
        if (connectionManager.isConnected()) {
            serverConnector.create(entity, new AsyncServerResponseHandler<E>() {
                @Override
                public void onSuccess(E responseEntity) {
                    // The local write happens before the caller is notified, so a handler that
                    // reads storage finds the created entity.
                    crudStorage.create(responseEntity);
                    responseHandler.onSuccess(responseEntity);
                }

                @Override
                public void onFailure(E response, ServerError throwable) {
                    // Logs the entity that was sent, not the response passed to onFailure.
                    Timber.e(throwable, "Failed to create entity: " + entity);
                    responseHandler.onFailure(response, throwable);
                }
            });
        } else {
            // Offline: fails synchronously, inside this call, with a null entity; nothing is
            // queued for later, so the caller must retry itself.
            responseHandler.onFailure(null, new ServerErrorConnectionFailure("Failed to create entity because offline"));
        }
    }

    /**
     * Same flow as createEntity, but with update on both the server and the CrudStorage; storage
     * is updated with the server's returned entity, not the argument.
     */
    private <E extends Entity> void updateEntity(final E entity, final CrudStorage<E> crudStorage,
                                                 final AsyncServerResponseHandler<E> responseHandler) {
        if (connectionManager.isConnected()) {
            serverConnector.update(entity, new AsyncServerResponseHandler<E>() {
                @Override
                public void onSuccess(E responseEntity) {
                    crudStorage.update(responseEntity);
                    responseHandler.onSuccess(responseEntity);
                }

                @Override
                public void onFailure(E response, ServerError throwable) {
                    Timber.e(throwable, "Failed to update entity: " + entity);
                    responseHandler.onFailure(response, throwable);
                }
            });
        } else {
            responseHandler.onFailure(null, new ServerErrorConnectionFailure("Failed to update entity because offline"));
        }
    }

    /**
     * Overload for a SingletonCrudStorage; apart from the storage type, the flow matches the
     * CrudStorage overload above.
     */
    private <E extends Entity> void updateEntity(final E entity, final SingletonCrudStorage<E> crudStorage,
                                                 final AsyncServerResponseHandler<E> responseHandler) {
        if (connectionManager.isConnected()) {
            serverConnector.update(entity, new AsyncServerResponseHandler<E>() {
                @Override
                public void onSuccess(E responseEntity) {
                    crudStorage.update(responseEntity);
                    responseHandler.onSuccess(responseEntity);
                }

                @Override
                public void onFailure(E response, ServerError throwable) {
                    Timber.e(throwable, "Failed to update entity: " + entity);
                    responseHandler.onFailure(response, throwable);
                }
            });
        } else {
            responseHandler.onFailure(null, new ServerErrorConnectionFailure("Failed to update entity because offline"));
        }
    }

    /**
     * Both the server call and the local delete use entity.getServerId(), so the local copy is
     * found only through its server id. The caller receives the server's String reply rather than
     * the entity.
     */
    private <E extends Entity> void deleteEntity(final E entity, final CrudStorage<E> crudStorage,
                                                 final AsyncServerResponseHandler<String> responseHandler) {
        if (connectionManager.isConnected()) {
            serverConnector.delete(entity.getServerId(), new AsyncServerResponseHandler<String>() {
                @Override
                public void onSuccess(String response) {
                    // The local copy is removed only after the server confirms, so a failed delete
                    // leaves storage unchanged.
                    crudStorage.delete(entity.getServerId());
                    responseHandler.onSuccess(response);
                }

                @Override
                public void onFailure(String response, ServerError throwable) {
                    Timber.e(throwable, "Failed to delete entity: " + entity);
                    responseHandler.onFailure(response, throwable);
                }
            });
        } else {
            // As in the other helpers, an offline failure is reported at once with a null
            // response.
            responseHandler.onFailure(null, new ServerErrorConnectionFailure("Failed to delete entity because offline"));
        }
    }
}
