/*
 * Drawer screen showing the user's profile. The ProfileView is built once; every resume or refresh
 * builds a fresh ProfileViewModel from storage and rebinds it. Address changes come back from the
 * address search through onActivityResult, and address deletions arrive as bus events from the
 * view. Both edit the model's Profile, save it with dataManager.updateProfile, and refresh on the
 * UI thread on success. Logout and the feedback actions need a connection and otherwise show a
 * no-internet toast.
 */
package de.beltarix.vimcar.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.vimcar.spots.R;

import de.beltarix.connector.google.AddressDTO;
import de.beltarix.vimcar.drawer.DrawerActivity;
import de.beltarix.vimcar.model.Profile;
import de.beltarix.vimcar.mvvm.binding.ViewHandler;
import de.beltarix.vimcar.profile.car.CarChangedEvent;
import de.beltarix.vimcar.profile.events.DeleteBusinessAddressClicked;
import de.beltarix.vimcar.profile.events.DeletePrivateAddressClicked;
import de.beltarix.vimcar.profile.events.ProfileChangedEvent;
import de.beltarix.vimcar.serverconnector.AsyncServerResponseHandler;
import de.beltarix.vimcar.serverconnector.ServerError;
import de.beltarix.vimcar.util.ErrorHandler;
import de.beltarix.vimcar.util.Toasts;

import timber.log.Timber;

public class ProfileActivity extends DrawerActivity {

    /**
     * These request codes tell onActivityResult which address a search result replaces.
     */
    private static final int REQUEST_CHANGE_PRIVATE_ADDRESS = 1;
    private static final int REQUEST_CHANGE_BUSINESS_ADDRESS = 2;

    private ProfileViewModel model;
    private ProfileView view;
    private ViewHandler viewHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is created once and kept; refresh only rebuilds the model and the bindings.
        setContentView(view = new ProfileView(this, bus));
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    protected void refresh() {
        // Reads the user, profile, cars and all inquiries from storage on each call, so the screen
        // reflects the latest stored data. The ViewHandler is rebuilt because it is tied to this
        // model instance.
        model = new ProfileViewModel(this, storage.user(), storage.profile(), storage.cars(), storage.inquiries().readAll());
        viewHandler = new ViewHandler(this, view, model);
        viewHandler.createBindings();
        viewHandler.updateView();
    }

    public void onChangePrivateAddress(final View view) {
        // Opens the address search with the current private address; the result returns under
        // REQUEST_CHANGE_PRIVATE_ADDRESS.
        route.toSearchAddress(this, model.getPrivateAddress(), REQUEST_CHANGE_PRIVATE_ADDRESS);
    }

    public void onChangeBusinessAddress(final View view) {
        // Same flow as the private address, with the business address and
        // REQUEST_CHANGE_BUSINESS_ADDRESS.
        route.toSearchAddress(this, model.getBusinessAddress(), REQUEST_CHANGE_BUSINESS_ADDRESS);
    }

    public void onChangeCar(final View view) {
        long carId = model.getProfileCar().getServerId();
        route.toCarDetails(this, carId);
    }

    public void onChangeProfileAccount(final View view) {
        route.toAccountDetails(this);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A cancelled search changes nothing; only RESULT_OK with a non-null "address" parcelable
        // edits the profile.
        if(resultCode == RESULT_OK) {
            final AddressDTO addressDTO = (AddressDTO) data.getExtras().getParcelable("address");
            if (addressDTO != null) {
                Profile profile = model.getProfile();
                // The address and its world coordinates are set together. An unknown request code
                // falls through and still sends the unchanged profile.
                switch(requestCode) {
                    case REQUEST_CHANGE_PRIVATE_ADDRESS:
                        profile.setPrivateAddress(addressDTO.getAddress());
                        profile.setPrivateAddressWorldCoordinates(addressDTO.getWorldCoordinates());
                        break;
                    case REQUEST_CHANGE_BUSINESS_ADDRESS:
                        profile.setBusinessAddress(addressDTO.getAddress());
                        profile.setBusinessAddressWorldCoordinates(addressDTO.getWorldCoordinates());
                        break;
                    default:
                        break;
                }
                // The success callback posts refresh with runOnUiThread, because refresh rebuilds
                // the bindings and touches views.
                dataManager.updateProfile(profile, new AsyncServerResponseHandler<Profile>() {
                    @Override
                    public void onSuccess(Profile response) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refresh();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Profile response, ServerError throwable) {
                        Timber.e(throwable, "Failed to update profiles address");
                        // A failure is logged and reported through ErrorHandler, and no refresh
                        // follows.
                        ErrorHandler.handle(ProfileActivity.this, toastHandler, throwable);
                    }
                });
            }
        }
    }

    public void onLogout(View view) {
        // Without a connection only a toast is shown, and the drawer selection stays as it is.
        if (connectionManager.isConnected()) {
            logout();
            clearDrawerSelection();
        } else {
            Toasts.showLong(this, R.string.i18n_message_no_internet);
        }
    }

    public void onSteckerBroken(View view){
        if (connectionManager.isConnected()) {
            route.toBrokenFeedback(this);
        } else {
            Toasts.showLong(this, R.string.i18n_message_no_internet);
        }
    }

    public void onSteckerDisconnected(View view){
        if (connectionManager.isConnected()) {
            route.toDisconnectedFeedback(this);
        } else {
            Toasts.showLong(this, R.string.i18n_message_no_internet);
        }

    }

    @Subscribe
    public void onCarChanged(final CarChangedEvent ignored) {
        refresh();
    }

    @Subscribe
    public void onProfileChanged(final ProfileChangedEvent ignored) {
        refresh();
    }

    @Subscribe
    public void onDeletePrivateAddressClicked(final DeletePrivateAddressClicked ignored) {
        // Clears both the address and its coordinates in the model's Profile before saving. The
        // delete button is only visible while this address is non-null.
        final Profile profile = model.getProfile();
        profile.setPrivateAddress(null);
        profile.setPrivateAddressWorldCoordinates(null);
        dataManager.updateProfile(profile, new AsyncServerResponseHandler<Profile>() {
            @Override
            public void onSuccess(Profile response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }

            @Override
            public void onFailure(Profile response, ServerError throwable) {
                Timber.e(throwable, "Failed to delete profiles address");
                ErrorHandler.handle(ProfileActivity.this, toastHandler, throwable);
            }
        });
    }

    @Subscribe
    public void onDeleteBusinessAddressClicked(final DeleteBusinessAddressClicked ignored) {
        // Mirrors the private-address delete, for the business address.
        final Profile profile = model.getProfile();
        profile.setBusinessAddress(null);
        profile.setBusinessAddressWorldCoordinates(null);
        dataManager.updateProfile(profile, new AsyncServerResponseHandler<Profile>() {
            @Override
            public void onSuccess(Profile response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }

            @Override
            public void onFailure(Profile response, ServerError throwable) {
                Timber.e(throwable, "Failed to delete profiles address");
                ErrorHandler.handle(ProfileActivity.this, toastHandler, throwable);
            }
        });
    }
}
