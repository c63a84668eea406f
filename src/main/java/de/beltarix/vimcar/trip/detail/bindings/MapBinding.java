/*
 * Binds a trip view model to a map fragment: writeView requests the map asynchronously, and
 * onMapReady clears it and redraws start and end markers, a geodesic line between them and, when
 * address-based recommendations are enabled, markers for contacts and profile addresses near the
 * trip's end. Every marker added goes into mapMarkers, which zoomCamera then reads to fit or
 * center the camera, and markers that carry an address are also keyed by id in markerToAddress.
 * The click listener uses that map and lastClickedMarker to post bus events that select an address
 * or cancel the selection. Address marker icons are built by drawing a white circle holding
 * initials, a photo or a profile drawable, then centering it on a pin bitmap.
 */
package de.beltarix.vimcar.trip.detail.bindings;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.squareup.otto.Bus;
import com.vimcar.spots.R;

import de.beltarix.connector.google.AddressDTO;
import de.beltarix.connector.google.util.LocationHelper;
import de.beltarix.vimcar.FeatureConfig;
import de.beltarix.vimcar.contactsreasons.contact.ContactPresenter;
import de.beltarix.vimcar.contactsreasons.contact.ContactViewModel;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.localstorage.LocalStorage;
import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.Contact;
import de.beltarix.vimcar.model.Profile;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.model.WorldCoordinates;
import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.mvvm.binding.Binding;
import de.beltarix.vimcar.trip.TripViewModel;
import de.beltarix.vimcar.trip.detail.events.OnAddressedMarkerClickedEvent;
import de.beltarix.vimcar.trip.detail.events.OnCancelChangeAddressEvent;
import de.beltarix.vimcar.util.LocationUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class MapBinding extends Binding<SupportMapFragment> implements OnMapReadyCallback {

    private final static float DEFAULT_MARKER_ZOOM_LEVEL = 14;
    /**
     * Zoom used when the camera animates to a clicked marker that is not treated as an address
     * marker.
     */
    private final static float CONTACT_MARKER_ZOOM_LEVEL = 16;
    /**
     * Zoom used when there is exactly one marker, or when all markers lie within the snapping
     * distance of each other.
     */
    private final static float SINGLE_MARKER_ZOOM_LEVEL = 18;

    private final SupportMapFragment mapFragment;
    private final TripViewModel tripModel;

    // this map maps from marker.getId() to AddressDTO. It allows linking between the map and the event bus.
   private final Map<String, AddressDTO> markerToAddress;

    private final Bus bus;
    private final Profile profile;
    private final int mapPadding;
    /**
     * Read from user preferences; serves both as the radius for showing contact and profile
     * markers near the trip end and as the spread below which the camera centers instead of
     * fitting bounds.
     */
    private final int snappindDistanceInMeter;
    /**
     * All markers added in the current onMapReady pass, including start and end markers;
     * zoomCamera uses only this list to place the camera.
     */
    private final List<Marker> mapMarkers;

    /**
     * The address marker whose click last posted a selection event, or null when nothing is
     * selected; hidePreviousMarkerIfNeeded resets it.
     */
    private Marker lastClickedMarker;

    /**
     * The model must be a TripViewModel, otherwise the cast throws ClassCastException; the profile
     * is read once here, so profile changes show only in a newly created binding.
     */
    public MapBinding(FragmentActivity context, SupportMapFragment view, Object model, String field) {
        super(context, view, model, field);
        mapFragment = view;
        tripModel = (TripViewModel) model;
        markerToAddress = new HashMap<>();
        mapMarkers = new ArrayList<>();
        bus = DI.from(context).bus();
        LocalStorage localStorage = DI.from(context).localStorage();
        profile = localStorage.profile().read();
        mapPadding = context.getResources().getDimensionPixelSize(R.dimen.trip_detail_map_padding);
        snappindDistanceInMeter = DI.from(context).userPreferences().addressSnappingDistanceInMeter();
    }

    /**
     * called whenever a maps is to be loaded and drawn.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        // Gestures stay enabled while the zoom buttons are hidden, so zooming is by pinch only.
        UiSettings uis = map.getUiSettings();
        uis.setAllGesturesEnabled(true);
        uis.setZoomControlsEnabled(false); // no zoom controls
        setupContactMarkerClickListener(map);

        // Clearing the map and both collections together keeps markerToAddress and mapMarkers
        // limited to markers now on the map; without it a repeated onMapReady would keep stale ids
        // and the camera would also fit old markers.
        map.clear();
        markerToAddress.clear();
        mapMarkers.clear();

        // Markers must all be added before zoomCamera, which reads mapMarkers; the polyline is not
        // a marker and does not affect the camera.
        addStartMarker(map);
        addEndMarker(map);
        addPolyline(map);
        if (FeatureConfig.ENABLE_ADDRESS_BASED_RECOMMENDATIONS) {
            addContacts(map);
            addProfileMarkers(map);
        }

        zoomCamera(map);
    }

    @Override
    public void writeView() {
        // Drawing happens later, when the map calls back onMapReady on this binding.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void writeModel() {
        // no model to write
    }

    /**
     * With no markers the camera is left unchanged. For example, a single start marker gives zoom
     * 18 on it; start and end with a 300 m bounds diagonal and a 500 m snapping distance give zoom
     * 18 on the bounds center; a 2 km diagonal fits the bounds with mapPadding pixels of padding.
     */
    private void zoomCamera(final GoogleMap map) {
        if (mapMarkers.size() != 0) {
            if (mapMarkers.size() == 1) {
                LatLng position = mapMarkers.get(0).getPosition();
                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(position, SINGLE_MARKER_ZOOM_LEVEL);
                safeCameraMove(map, update);
            }
            else {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (Marker marker : mapMarkers) {
                    builder.include(marker.getPosition());
                }
                LatLngBounds bounds = builder.build();
                // Compares the diagonal of the bounding box, from its north-east to its south-west
                // corner, with the snapping distance, so tightly clustered markers are not fitted
                // at an extreme zoom.
                if (LocationUtils.distanceBetween(bounds.northeast, bounds.southwest) < snappindDistanceInMeter) {
                    CameraUpdate update = CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), SINGLE_MARKER_ZOOM_LEVEL);
                    safeCameraMove(map, update);
                } else {
                    CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, mapPadding);
                    safeCameraMove(map, update);
                }
            }
        }
    }

    /**
     * Wraps every camera move so an IllegalStateException from moveCamera is logged rather than
     * crashing the map callback.
     */
    private void safeCameraMove(GoogleMap map, CameraUpdate update) {
        try {
            map.moveCamera(update);
        } catch (IllegalStateException e) {
            // the map may still be in an illegal state even after onMapReady, so the error is only logged
            Timber.e(e, "somehow even after onMapReady callback we got map at illegal state");
        }
    }

    /**
     * Three cases: a first click on an address marker selects it and posts its AddressDTO; a
     * second click on the same marker cancels the selection; any other marker cancels a selection
     * and zooms to the marker.
     */
    private void setupContactMarkerClickListener(final GoogleMap map) {
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                boolean consumed = true;
                String markerId = marker.getId();
                // Only markers added through addAddressedMarker have ids in markerToAddress, so
                // start and end markers always take the else branch.
                if (FeatureConfig.ENABLE_ADDRESS_BASED_RECOMMENDATIONS && markerToAddress.containsKey(markerId)) {
                    // A repeated click deselects and stays consumed, so the map does not run its
                    // default click behaviour for it.
                    if (sameMarkerClickedTwice(marker)) {
                        hidePreviousMarkerIfNeeded();
                    } else {
                        lastClickedMarker = marker;
                        AddressDTO addressDTO = markerToAddress.get(markerId);
                        OnAddressedMarkerClickedEvent event = new OnAddressedMarkerClickedEvent(marker, addressDTO);
                        bus.post(event);
                        // not consumed, so the map applies its default marker click behaviour
                        consumed = false;
                    }
                } else {
                    // Any selection is cancelled first, then the camera animates to the marker at
                    // the contact zoom level; the click is consumed.
                    hidePreviousMarkerIfNeeded();
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), CONTACT_MARKER_ZOOM_LEVEL));
                }
                return consumed;
            }
        });
    }

    /**
     * Compares marker ids rather than marker objects; returns false when nothing is selected.
     */
    private boolean sameMarkerClickedTwice(Marker marker) {
        boolean clickedTwice = false;
        if (lastClickedMarker != null) {
            String lastClickedId = lastClickedMarker.getId();
            String currentClickedId = marker.getId();
            clickedTwice = TextUtils.equals(lastClickedId, currentClickedId);
        }

        return clickedTwice;
    }

    /**
     * Posts an {@link OnCancelChangeAddressEvent} to inform other parts
     * that we no longer treat a marker as being clicked.
     */
    private void hidePreviousMarkerIfNeeded() {
        // Posts only while a marker is selected, so repeated cancels do not send duplicate events.
        if (lastClickedMarker != null) {
            bus.post(new OnCancelChangeAddressEvent());
            lastClickedMarker = null;
        }
    }


    private void addStartMarker(GoogleMap map) {
        WorldCoordinates coordinates = tripModel.getTrip().getStartCoordinates();
        if (coordinates != null) {
            // Passing true centers the icon on the coordinate instead of the default anchor.
            addMarker(map, LocationHelper.convert(coordinates), R.drawable.ic_beginning, true);
        }
    }

    private void addEndMarker(GoogleMap map) {
        WorldCoordinates coordinates = tripModel.getTrip().getEndCoordinates();
        if (coordinates != null) {
            addMarker(map, LocationHelper.convert(coordinates), R.drawable.ic_destination, true);
        }
    }

    private void addPolyline(GoogleMap map) {
        WorldCoordinates startCoordinates = tripModel.getTrip().getStartCoordinates();
        WorldCoordinates endCoordinates = tripModel.getTrip().getEndCoordinates();
        // The line is drawn only when both ends are known, as a straight geodesic segment between
        // them.
        if (startCoordinates != null && endCoordinates != null) {
            Polyline polyline = createPolyline(map);
            ArrayList<LatLng> latLngs = new ArrayList<>();
            latLngs.add(LocationHelper.convert(startCoordinates));
            latLngs.add(LocationHelper.convert(endCoordinates));
            polyline.setPoints(latLngs);
        }
    }

    private Polyline createPolyline(GoogleMap map) {
        Resources resources = view.getResources();
        int lineWidthPx = resources.getDimensionPixelSize(R.dimen.map_geodesic_curve_width);
        int lineColor = resources.getColor(R.color.map_geodesic_curve);
        return map.addPolyline(new PolylineOptions().width(lineWidthPx).color(lineColor).geodesic(true));
    }

    /**
     * When center is true the icon's middle sits on the position. These markers go into mapMarkers
     * but not into markerToAddress, so the click listener never treats them as address markers.
     */
    private void addMarker(GoogleMap map, LatLng waypoint, int drawable, boolean center) {
        BitmapDescriptor startDescriptor = BitmapDescriptorFactory.fromResource(drawable);
        MarkerOptions startMarkerOptions = new MarkerOptions().position(new LatLng(waypoint.latitude, waypoint.longitude)).icon(startDescriptor);
        if (center) {
            startMarkerOptions.anchor(0.5f, 0.5f);
        }
        Marker marker = map.addMarker(startMarkerOptions);
        mapMarkers.add(marker);
    }

    /**
     * Adds a marker for each contact close to the end of the trip
     */
    private void addContacts(GoogleMap map) {
        // A contact gets a marker only when LocationUtils.closeEnoughButNotEqualsOrNull accepts
        // the trip end, the contact's coordinates and the snapping distance.
        Trip trip = tripModel.getTrip();
        if (trip != null) {
            WorldCoordinates tripCoords = trip.getEndCoordinates();
            if (tripCoords != null) {
                List<ContactViewModel> contacts = tripModel.getContactListItems();
                for (ContactViewModel contactVM : contacts) {
                    Contact contact = contactVM.getContact();
                    WorldCoordinates contactCoords = contact.getWorldCoordinates();

                    if (LocationUtils.closeEnoughButNotEqualsOrNull(tripCoords, contactCoords, snappindDistanceInMeter)) {
                        addContactMarker(map, contact);
                    }
                }
            }
        }
    }

    private Marker addContactMarker(GoogleMap map, Contact contact) {
        WorldCoordinates worldCoordinates = contact.getWorldCoordinates();
        String title = ContactPresenter.getMainText(contact);
        // Business-only contacts get no snippet; others show their company under the title.
        String snippet = ContactPresenter.isBusinessOnly(contact) ? null : contact.getCompany();
        Marker marker = addAddressedMarker(map, createContactMarkerBitmap(contact), contact.getAddress(), worldCoordinates, title, snippet);
        return marker;
    }

    /**
     * Registers the new marker's id against an AddressDTO of the address and coordinates, so a
     * later click can post it, and adds the marker to mapMarkers so it counts for the camera.
     */
    private Marker addAddressedMarker(GoogleMap map, Bitmap icon, Address contact, WorldCoordinates worldCoordinates, String title, String snippet) {
        LatLng latLng = new LatLng(worldCoordinates.getLatitude(), worldCoordinates.getLongitude());
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(icon);
        MarkerOptions markerOptions = new MarkerOptions().position(latLng).title(title).snippet(snippet).icon(bitmapDescriptor);

        Marker marker = map.addMarker(markerOptions);
        AddressDTO adressDTO = AddressDTO.from(contact, worldCoordinates);
        markerToAddress.put(marker.getId(), adressDTO);
        mapMarkers.add(marker);
        return marker;
    }

    private Bitmap createContactMarkerBitmap(Contact contact) {
        Bitmap pin = BitmapFactory.decodeResource(context.getResources(), R.drawable.gr_contactpin);
        Bitmap avatar;
        // Contacts whose company equals a fixed string get a photo avatar; all others get an
        // initials avatar.
        if (StringUtils.equals(contact.getCompany(), "DBFS")) {
            avatar = createContactBicycleAvatar(contact);
        } else {
            avatar = createContactAvatarFromInitials(contact);
        }
        return overlay(pin, avatar);
    }

    /**
     * The 96 px bitmap is filled by a white circle of radius 48 centered at (48, 48). Text is
     * centered horizontally by its measured width, for example a 50 px wide text gives x = 23, and
     * y = 60 is the text baseline.
     */
    private Bitmap createContactAvatarFromInitials(Contact contact) {
        // create bitmap to contain the initials
        int size = 96;
        Bitmap avatar = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(avatar);

        // make a white circle in the bitmap
        Paint whiteCirclePaint = new Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        whiteCirclePaint.setColor(Color.WHITE);
        canvas.drawCircle(48, 48, 48, whiteCirclePaint);

        // write the initials inside the circle.
        String initials = createInitials(contact);
        Paint blackTextPaint = new Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        blackTextPaint.setColor(Color.parseColor("#219CBF"));
        blackTextPaint.setTextSize(40);
        float textLenInPx = blackTextPaint.measureText(initials);
        int x = (int) ((size - textLenInPx) / 2.0f);
        int y = 60;
        canvas.drawText(initials, x, y, blackTextPaint);

        return avatar;
    }

    /**
     * If the photo cannot be read, the plain white circle is returned; otherwise the rounded photo
     * is centered on it by overlay.
     */
    private Bitmap createContactBicycleAvatar(Contact contact) {
        // create bitmap to contain the avatar
        int size = 96;
        Bitmap avatar = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(avatar);

        // make a white circle in the bitmap
        Paint whiteCirclePaint = new Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        whiteCirclePaint.setColor(Color.WHITE);
        canvas.drawCircle(48, 48, 48, whiteCirclePaint);

        // draw the contact's avatar photo
        Uri avatarUri = ContactPresenter.getAvatarUri(contact);
        Bitmap rawPhoto = readBitmapFromUri(avatarUri);
        if (rawPhoto != null) {
            Bitmap photo = createRoundedBitmap(rawPhoto);
            avatar = overlay(avatar, photo);
        }

        return avatar;
    }

    /**
     * Creates initials of the words in a contact's name.
     * "James Bond" --> JB
     */
    private String createInitials(Contact contact) {
        // For example "Anna-Lena  Smith" splits on whitespace runs into "Anna-Lena" and "Smith",
        // strips non-word characters to "AnnaLena" and gives "AS"; a word that is empty after
        // stripping is skipped.
        String name = ContactPresenter.getMainText(contact);
        String[] words = name.split("\\s+");
        StringBuilder initials = new StringBuilder(words.length);
        for (int i = 0; i < words.length; i++) {
            String word = words[i].replaceAll("[^\\w]", "");
            if (word.length() > 0) {
                char firstLetter = word.charAt(0);
                initials.append(Character.toUpperCase(firstLetter));
            }
        }
        return initials.toString();
    }

    /**
     * Crops the given Bitmap image to a circle.
     *
     * @param bitmap The bitmap to crop
     * @return The cropped bitmap
     */
    @NonNull
    private Bitmap createRoundedBitmap(@NonNull Bitmap bitmap) {
        // Crop square out of the center of the bitmap
        Bitmap squaredBitmap;
        // Takes the largest centered square, for example a 200 x 100 bitmap gives diameter 100, x
        // = 50 and y = 0.
        int diameter = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int x = (bitmap.getWidth() - diameter) / 2;
        int y = (bitmap.getHeight() - diameter) / 2;
        squaredBitmap = Bitmap.createBitmap(bitmap, x, y, diameter, diameter);
        // createBitmap can return the input itself when the square covers the whole bitmap, so the
        // input is recycled only when a separate copy was made.
        if (squaredBitmap != bitmap) {
            bitmap.recycle();
        }

        Bitmap output = Bitmap.createBitmap(diameter, diameter, bitmap.getConfig());

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        // The clamped shader paints the square's pixels at matching positions, and the circle of
        // radius diameter / 2 at the center limits them to a disk.
        BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true); // remove the whitish shade around the circle

        float radius = (float) diameter / 2.0f;
        canvas.drawCircle(radius, radius, radius, paint);

        // The square is no longer needed once its pixels have been drawn into output.
        squaredBitmap.recycle();

        return output;
    }

    /**
     * Returns a new bitmap the size of bmp1 with bmp1 at the origin and bmp2 offset by d on both
     * axes, d computed from the widths only. For example a 120 px wide pin and a 96 px avatar give
     * d = 12, placing the avatar at (12, 12).
     */
    private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        float d = (bmp1.getWidth() - bmp2.getWidth()) / 2.0f;
        canvas.drawBitmap(bmp2, d, d, null);
        return bmOverlay;
    }

    /**
     * Used to load the avatar if possible
     *
     * @param uri The Uri to load
     * @return The decoded bitmap
     */
    @Nullable
    private Bitmap readBitmapFromUri(Uri uri) {
        // Any exception while opening or decoding is logged and yields null; the stream is closed
        // in finally whether or not decoding succeeded.
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            Timber.e(e, "Unable to open content: " + uri);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Timber.e(e, "Unable to close content: " + uri);
                }
            }
        }

        return null;
    }

    /**
     * Requires both a profile and a trip; the private and business addresses each get an address
     * marker with a localized title and no snippet when the location helper accepts them against
     * the trip end.
     */
    private void addProfileMarkers(GoogleMap map) {
        Trip trip = tripModel.getTrip();
        if (profile != null && trip != null) {
            WorldCoordinates tripEnd = trip.getEndCoordinates();
            WorldCoordinates privateAddressCoords = profile.getPrivateAddressWorldCoordinates();
            WorldCoordinates businessAddressCoords = profile.getBusinessAddressWorldCoordinates();
            if (LocationUtils.closeEnoughButNotEqualsOrNull(privateAddressCoords, tripEnd, snappindDistanceInMeter)) {
                String title = context.getString(R.string.i18n_profile_label_my_profile_private_address);
                addAddressedMarker(map, createProfileMarkerBitmap(R.drawable.gr_privatetrip_no_circle), profile.getPrivateAddress(), privateAddressCoords, title, null);
            }

            if (LocationUtils.closeEnoughButNotEqualsOrNull(businessAddressCoords, tripEnd, snappindDistanceInMeter)) {
                String title = context.getString(R.string.i18n_profile_label_my_profile_business_address);
                addAddressedMarker(map, createProfileMarkerBitmap(R.drawable.gr_businesstrip_no_circle), profile.getBusinessAddress(), businessAddressCoords, title, null);
            }
        }
    }

    /**
     * The profile drawable is centered on a white circle, which is then centered on the same pin
     * used for contacts.
     */
    private Bitmap createProfileMarkerBitmap(int drawableId) {
        Bitmap pin = BitmapFactory.decodeResource(context.getResources(), R.drawable.gr_contactpin);
        Bitmap businessTrip = BitmapFactory.decodeResource(context.getResources(), drawableId);
        Bitmap whiteRound = createWhiteRoundBitmap();
        return overlay(pin, overlay(whiteRound, businessTrip));
    }

    /**
     * Builds the same 96 px white disk used as the background of contact avatars.
     */
    private Bitmap createWhiteRoundBitmap() {
        int size = 96;
        Bitmap avatar = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(avatar);
        Paint whiteCirclePaint = new Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        whiteCirclePaint.setColor(Color.WHITE);
        canvas.drawCircle(48, 48, 48, whiteCirclePaint);
        return avatar;
    }
}
