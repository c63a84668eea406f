/*
 * Applies an address chosen in another screen to either the start or the end of a trip, then saves
 * the trip through DataManager. After a successful save it looks up the following trip and, when
 * its start needs syncing to this trip's end, saves that trip as well. The caller passes the
 * request code it used to start the picker and the returned Intent. A true result means the Intent
 * carried an address and a save was started. Every completion path, success or failure, ends in
 * exactly one doRefresh call, so the screen refreshes once after all saves are answered.
 */
package de.beltarix.vimcar.util;

import android.content.Intent;

import de.beltarix.connector.google.AddressDTO;
import de.beltarix.vimcar.datamanager.DataManager;
import de.beltarix.vimcar.localstorage.LogbookRepository;
import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.model.WorldCoordinates;
import de.beltarix.vimcar.mvvm.binding.ViewHandler;
import de.beltarix.vimcar.serverconnector.AsyncServerResponseHandler;
import de.beltarix.vimcar.serverconnector.ServerError;
import de.beltarix.vimcar.trip.TripViewModel;
import de.beltarix.vimcar.trip.Trips;

import timber.log.Timber;

public class AddressChangeHandler {

    /**
     * Request codes for the address picker; handleAddressChange uses them to decide which end of
     * the trip receives the address.
     */
    public static final int REQUEST_CHANGE_START_ADDRESS = 98;
    public static final int REQUEST_CHANGE_END_ADDRESS = 99;

    private final DataManager dataManager;
    private final RefreshListener listener;
    private final LogbookRepository logbookRepository;

    public AddressChangeHandler(DataManager dataManager, RefreshListener listener, LogbookRepository logbookRepository) {
        this.dataManager = dataManager;
        this.listener = listener;
        this.logbookRepository = logbookRepository;
    }

    public boolean handleAddressChange(int requestCode, Intent data, final TripViewModel tripViewModel, ViewHandler viewHandler) {
        // Assumes the Intent has extras; when the "address" parcel is missing, the method returns
        // false and nothing is saved.
        final AddressDTO addressDTO = data.getExtras().getParcelable("address");
        if ( addressDTO != null ) {
            Trip trip = tripViewModel.getTrip();
            Address address = addressDTO.getAddress();
            WorldCoordinates wc = addressDTO.getWorldCoordinates();

            // Any other request code leaves the trip unchanged, but the trip is still saved and
            // true is still returned.
            switch ( requestCode ) {
                case REQUEST_CHANGE_START_ADDRESS:
                    trip.setStartAddress(address);
                    // Coordinates are optional; when null, the previous start coordinates are kept
                    // while the address is replaced.
                    if ( wc != null ) {
                        trip.setStartCoordinates(wc);
                    }
                    break;

                case REQUEST_CHANGE_END_ADDRESS:
                    trip.setEndAddress(address);
                    if ( wc != null ) {
                        trip.setEndCoordinates(wc);
                    }
                    break;
            }
            // The save is asynchronous, so the method returns true before the server has answered.
            dataManager.updateTrip(trip, new AsyncServerResponseHandler<Trip>() {
                @Override
                public void onSuccess(Trip response) {
                    // The following trip may need its start synced to the new end; refresh waits
                    // until that second save is answered.
                    Trip nextTrip = Trips.nextTrip(logbookRepository, response);
                    if ( nextTrip != null ) {
                        // The second save runs only when Trips.syncEndStartAddresses returns true
                        // for the saved trip and the next one; otherwise the refresh happens at
                        // once.
                        if ( Trips.syncEndStartAddresses(response, nextTrip) ) {
                            AddressChangeHandler.this.dataManager.updateTrip(nextTrip, new AsyncServerResponseHandler<Trip>() {
                                @Override
                                public void onSuccess(Trip response) {
                                    AddressChangeHandler.this.listener.doRefresh();
                                }

                                @Override
                                public void onFailure(Trip response, ServerError throwable) {
                                    // A failed second save is only logged; the first trip stays
                                    // saved and the screen still refreshes.
                                    Timber.e(throwable, throwable.getMessage());
                                    AddressChangeHandler.this.listener.doRefresh();
                                }
                            });
                        }
                        else {
                            AddressChangeHandler.this.listener.doRefresh();
                        }
                    }
                    else {
                        AddressChangeHandler.this.listener.doRefresh();
                    }
                }

                @Override
                public void onFailure(Trip response, ServerError throwable) {
                    // When the first save fails, no next-trip sync is attempted, but the screen
                    // refreshes anyway.
                    Timber.e(throwable, throwable.getMessage());
                    AddressChangeHandler.this.listener.doRefresh();
                }
            });
            return true;
        }
        return false;
    }

}
