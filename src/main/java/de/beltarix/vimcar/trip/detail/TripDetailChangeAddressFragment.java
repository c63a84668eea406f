/*
 * Asks the user to confirm or cancel changing a trip's end address to a given address. The
 * AddressDTO is taken from the fragment arguments in onCreate and is required. The views are
 * looked up in onCreateView and wired in onActivityCreated. The accept and cancel buttons only
 * post bus events, which the hosting activity handles.
 */
package de.beltarix.vimcar.trip.detail;

import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.vimcar.spots.R;

import de.beltarix.connector.google.AddressDTO;
import de.beltarix.vimcar.BeltarixFragment;
import de.beltarix.vimcar.trip.AddressPresenter;
import de.beltarix.vimcar.trip.detail.events.OnAcceptChangeAddressEvent;
import de.beltarix.vimcar.trip.detail.events.OnCancelChangeAddressEvent;
import de.beltarix.vimcar.util.FindViewUtil;

public class TripDetailChangeAddressFragment extends BeltarixFragment {

    private static final String ADDRESS_KEY = "address_key";

    private AddressDTO addressDTO;
    private TextView changeAddressTextView;
    private ImageButton acceptButton;
    private ImageButton cancelButton;

    /**
     * The address travels as a Parcelable argument, so it is still there when the system recreates
     * the fragment.
     */
    public static TripDetailChangeAddressFragment newInstance(AddressDTO addressDTO) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(ADDRESS_KEY, addressDTO);
        final TripDetailChangeAddressFragment fragment = new TripDetailChangeAddressFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initFromArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.view_trip_change_address, container, false);
        acceptButton = (ImageButton) FindViewUtil.findById(view, R.id.buttonAccept);
        cancelButton = (ImageButton) FindViewUtil.findById(view, R.id.buttonCancel);
        changeAddressTextView = (TextView) FindViewUtil.findById(view, R.id.textChangeAddress);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initFromArguments() {
        final Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(ADDRESS_KEY)) {
            addressDTO = bundle.getParcelable(ADDRESS_KEY);
        }

        // Missing arguments or a missing address make fragment creation fail at once instead of
        // failing later when the views are bound.
        Preconditions.checkNotNull(addressDTO, "No valid addressDTO was loaded");
    }

    private void initViews() {
        // Sends the same AddressDTO back out; the activity writes its address and coordinates into
        // the trip.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new OnAcceptChangeAddressEvent(addressDTO));
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new OnCancelChangeAddressEvent());
            }
        });

        // Runs after onCreateView, so the view fields are set and the activity context is
        // available for formatting.
        Spanned formattedAddress = AddressPresenter.formatAddress(this.getActivity(), addressDTO.getAddress());
        changeAddressTextView.setText(formattedAddress);
    }
}
