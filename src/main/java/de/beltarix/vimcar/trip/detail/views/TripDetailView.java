/*
 * Builds the trip detail screen. It inflates the map layout and looks up the text, icon and
 * container views that @Bind fields tie to bindings for addresses, date, start and end times,
 * distance, category icon and map. It then adds a new SupportMapFragment into the map placeholder
 * through the supplied child fragment manager. Clicks on the start address, end address and
 * category icon become empty events posted on the given Otto bus, so the view holds no trip state
 * and leaves all reactions to bus subscribers.
 */
package de.beltarix.vimcar.trip.detail.views;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.squareup.otto.Bus;
import com.vimcar.spots.R;

import de.beltarix.vimcar.mvvm.binding.annotations.Bind;
import de.beltarix.vimcar.mvvm.binding.common.DateBinding;
import de.beltarix.vimcar.mvvm.binding.common.TimeBinding;
import de.beltarix.vimcar.trip.detail.bindings.CategoryIconBinding;
import de.beltarix.vimcar.trip.detail.bindings.CategoryIconVisibilityBinding;
import de.beltarix.vimcar.trip.detail.bindings.EndAddressBinding;
import de.beltarix.vimcar.trip.detail.bindings.MapBinding;
import de.beltarix.vimcar.trip.detail.bindings.StartAddressBinding;
import de.beltarix.vimcar.trip.detail.bindings.TripDistanceBinding;
import de.beltarix.vimcar.trip.detail.events.ChooseCategoryClickedEvent;
import de.beltarix.vimcar.trip.detail.events.DestinationAddressClickedEvent;
import de.beltarix.vimcar.trip.detail.events.StartAddressClickedEvent;
import de.beltarix.vimcar.util.FindViewUtil;

public class TripDetailView extends LinearLayout {

	/**
	 * The start and end address views both bind the whole "trip" property, so each binding class
	 * chooses which address to show.
	 */
	@Bind(bindingClass = StartAddressBinding.class, property = "trip")
	private TextView startAddressView;
	@Bind(bindingClass = EndAddressBinding.class, property = "trip")
	private TextView endAddressView;

	/**
	 * The date view and the start time view both read "startTime", formatted by different binding
	 * classes.
	 */
	@Bind(bindingClass = DateBinding.class, property = "startTime")
	private TextView dateView;

	@Bind(bindingClass = TimeBinding.class, property = "startTime")
	private TextView startTimeView;

	@Bind(bindingClass = TimeBinding.class, property = "endTime")
	private TextView endTimeView;

	/**
	 * These bindings name no property, so each binding class reads the model however it needs.
	 */
	@Bind(bindingClass = TripDistanceBinding.class)
	private TextView distanceView;

	@Bind(bindingClass = CategoryIconBinding.class)
	private ImageView categoryIconView;

	@Bind(bindingClass = CategoryIconVisibilityBinding.class)
	private View categoryIconContainerView;

	/**
	 * This field is looked up by the same id as categoryIconView, so two bindings target one
	 * ImageView.
	 */
	@Bind(bindingClass = CategoryIconVisibilityBinding.class)
	private View categoryIconVisibilityView;

	@Bind(bindingClass = MapBinding.class)
	private SupportMapFragment mapFragment;

	/**
	 * The bus is captured as final so that the anonymous click listeners below can post to it.
	 */
	public TripDetailView(Context context, final Bus globalBus, FragmentManager childFragmentManager) {
		super(context);
		inflate(context, R.layout.view_trip_mapview, this);

		startAddressView = (TextView) FindViewUtil.findById(this, R.id.text_startaddress);
		endAddressView = (TextView) FindViewUtil.findById(this, R.id.text_endaddress);

		dateView = (TextView) FindViewUtil.findById(this, R.id.text_startdate);

		startTimeView = (TextView) FindViewUtil.findById(this, R.id.text_starttime);
		endTimeView = (TextView) FindViewUtil.findById(this, R.id.text_endtime);

		distanceView = (TextView) FindViewUtil.findById(this, R.id.text_travellength);

		// These are the clickable containers around the address texts. They are kept in locals
		// only, because they need listeners but no binding.
		View startAddress = FindViewUtil.findById(this, R.id.startAddress);
		View endAddress = FindViewUtil.findById(this, R.id.endAddress);

		categoryIconView = (ImageView) FindViewUtil.findById(this, R.id.imageCategoryIcon);
		categoryIconContainerView = FindViewUtil.findById(this, R.id.viewWhiteBackground);
		categoryIconVisibilityView = FindViewUtil.findById(this, R.id.imageCategoryIcon);

		// The fragment is created here and assigned to the bound field before the commit. commit()
		// only schedules the transaction, so the fragment is not attached yet when the constructor
		// returns.
		mapFragment = new SupportMapFragment();
		FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.fragment_placeholder_map, mapFragment);
		fragmentTransaction.commit();

		// Each listener posts a new empty event, and the click itself carries no trip data.
		startAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				globalBus.post(new StartAddressClickedEvent());
			}
		});

		endAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				globalBus.post(new DestinationAddressClickedEvent());
			}
		});

		categoryIconView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				globalBus.post(new ChooseCategoryClickedEvent());
			}
		});
	}
}
