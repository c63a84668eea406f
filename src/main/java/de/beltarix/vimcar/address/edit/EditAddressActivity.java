/*
 * Lets the user edit a postal address and returns it, with map coordinates, to the calling
 * activity. A caller builds the intent with newUpdateIntent, which parcels the address and its
 * current coordinates. onCreate unpacks them into an EditAddressModel, which a ViewHandler binds
 * to an EditAddressView. Saving can come from the action bar's done button or the keyboard's done
 * action on the country field. It copies the fields into the model, validates them, asks for
 * confirmation if they are invalid, then geocodes the address off the main thread and finishes
 * with RESULT_OK; cancel finishes without setting a result.
 */
package de.beltarix.vimcar.address.edit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.connector.google.AddressDTO;
import de.beltarix.connector.google.geocode.Geocoder;
import de.beltarix.vimcar.BeltarixActivity;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.WorldCoordinates;
import de.beltarix.vimcar.model.utils.AddressBuilder;
import de.beltarix.vimcar.mvvm.binding.ViewHandler;
import de.beltarix.vimcar.mvvm.binding.validators.ValidationUtil;
import de.beltarix.vimcar.util.FindViewUtil;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class EditAddressActivity extends BeltarixActivity {

    /**
     * Builds the launch intent for editing an existing address; the coordinates travel with it so
     * they can be returned unchanged when geocoding yields none.
     */
    public static Intent newUpdateIntent(final Context context, final Address address, final WorldCoordinates worldCoordinates) {
        final Intent intent = newCreateIntent(context);
        final AddressDTO addressDTO = AddressDTO.from(address, worldCoordinates);
        intent.putExtra(ADDRESS_DTO_KEY, addressDTO);
        return intent;
    }

    private static Intent newCreateIntent(final Context context) {
        Intent intent = new Intent(context, EditAddressActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP means that if this activity is already in the task, the
        // activities above it are cleared instead of a second editor being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Key for the incoming AddressDTO only; the result is put under the separate key "address" in
     * finishWithResult.
     */
    private static final String ADDRESS_DTO_KEY = "address_dto_key_extra";

    private EditAddressModel editAddressModel;
    /**
     * Coordinates received with the intent, returned as the fallback when geocoding fails or emits
     * null; stays null when the intent carried no AddressDTO.
     */
    private WorldCoordinates initialWorldCoordinates;
    private ViewHandler viewHandler;
    private Geocoder geocoder;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        geocoder = DI.from(this).geocoder();

        initDoneCancelActionBar();
        final EditAddressView view = new EditAddressView(this);
        setContentView(view);
        // The model must exist before the ViewHandler is built from it, so this runs after
        // setContentView and before the handler is created.
        initModelFromParams();
        viewHandler = new ViewHandler(this, view, editAddressModel);
        viewHandler.createBindings();
        // Adds a binding for the whole view under the property name "address", using
        // EditAddressViewFocusBinding to focus the first empty field.
        viewHandler.addBinding(view, "address", EditAddressViewFocusBinding.class);

        // The keyboard's done action on the country field saves exactly as the action bar's done
        // button does; any other action returns false so the default handling still applies.
        view.getEditAddressCountry().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onSave();
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void initModelFromParams() {
        final Intent intent = getIntent();
        if (intent != null) {
            final Bundle bundle = intent.getExtras();
            // The model is built from the DTO only when both the extras bundle and the key exist;
            // otherwise editAddressModel stays null and the fallback below takes over.
            if (bundle != null && bundle.containsKey(ADDRESS_DTO_KEY)) {
                final AddressDTO addressDTO = bundle.getParcelable(ADDRESS_DTO_KEY);
                final Address address = addressDTO.getAddress();
                editAddressModel = new EditAddressModel(address);
                initialWorldCoordinates = addressDTO.getWorldCoordinates();
            }
        }

        // Fallback for a missing DTO: the error is logged and the screen opens on an address from
        // an empty AddressBuilder, so it does not proceed with a null model.
        if (editAddressModel == null) {
            String whatIsMissing = "AddressDTO parameter is missing";
            Timber.e(new IllegalArgumentException(whatIsMissing), whatIsMissing);
            editAddressModel = new EditAddressModel(new AddressBuilder().build());
        }
    }

    private void initDoneCancelActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        // Inflating with the action bar's themed context lets the custom view pick up the bar's
        // theme.
        final LayoutInflater mInflater = (LayoutInflater) actionBar.getThemedContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );
        final View mCustomView = mInflater.inflate(
                R.layout.actionbar_custom_view_done_cancel_title,
                null);
        final View mSave = FindViewUtil.findById(mCustomView, R.id.actionbar_done);
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                onSave();
            }
        });
        final View mCancel = FindViewUtil.findById(mCustomView, R.id.actionbar_cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                onCancel();
            }
        });

        final TextView title = (TextView) FindViewUtil.findById(mCustomView, R.id.actionbar_title);
        title.setText(R.string.i18n_address_detail_title);

        // The mask covers custom, title and home, but only custom is set, so the standard title
        // and home are hidden and the custom layout with its own title replaces them.
        actionBar.setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setCustomView(mCustomView,
                new ActionBar.LayoutParams(
                        ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.MATCH_PARENT));
    }

    private void onSave() {
        // The view handler updates the model first, so validation sees the values as typed rather
        // than the ones loaded at start.
        viewHandler.updateModel();
        // A valid model goes straight to geocoding; an invalid one gets a confirmation dialog
        // rather than being rejected.
        if(ValidationUtil.validate(editAddressModel)) {
            reverseGeocodeAddress();
        } else {
            showConfirmNoNumberDialog();
        }
    }

    /**
     * OK saves anyway by geocoding the address as entered; cancel closes the dialog and has the
     * view handler run validation, leaving the user on the form to correct it.
     */
    private void showConfirmNoNumberDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(R.string.i18n_address_detail_dialog_message);
        dialogBuilder.setPositiveButton(R.string.i18n_address_detail_dialog_button_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reverseGeocodeAddress();
                    }
                }
        );
        dialogBuilder.setNegativeButton(R.string.i18n_address_detail_dialog_button_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        viewHandler.validate();
                    }
                }
        );
        AlertDialog dialog =  dialogBuilder.create();
        dialog.show();
    }

    private void reverseGeocodeAddress() {
        final Address address = editAddressModel.getAddress();

        // Geocoding uses the address as rebuilt from the model's current fields, not the address
        // passed in with the intent.
        final Observable<WorldCoordinates> coordinatesObservable = geocoder.getCoordinatesFrom(address);

        // The lookup runs on the io scheduler, and callbacks return on the main thread because
        // they set the result and finish the activity.
        coordinatesObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                new Observer<WorldCoordinates>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(final Throwable e) {
                        Timber.e(e, "Failed to get coordinates for address: " + address);
                        finishWithResult(address, initialWorldCoordinates);
                    }

                    @Override
                    public void onNext(final WorldCoordinates worldCoordinates) {
                        // A null emission is treated like a failure and falls back to
                        // initialWorldCoordinates; the first emission finishes the activity.
                        if(worldCoordinates!=null){
                            finishWithResult(address, worldCoordinates);
                        }else {
                            finishWithResult(address, initialWorldCoordinates);
                        }
                    }
                });
    }


    /**
     * Wraps the address and coordinates in a new AddressDTO under the key "address", so callers
     * must read that key from the result intent.
     */
    private void finishWithResult(final Address address, final WorldCoordinates worldCoordinates) {
        final Intent intent = new Intent();
        final AddressDTO addressDTO = AddressDTO.from(address, worldCoordinates);
        intent.putExtra("address", addressDTO);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * No setResult call here, so the caller receives Android's default RESULT_CANCELED.
     */
    private void onCancel() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the views from the model each time the activity comes back to the foreground.
        viewHandler.updateView();
    }

}
