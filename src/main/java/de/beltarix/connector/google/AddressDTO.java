/*
 * Holds an address and its coordinates without change, and writes them to a Parcel and rebuilds
 * them by hand. writeToParcel and the Parcel constructor must keep exactly the same field order: a
 * presence byte and five strings for the address, then a presence byte and two doubles for the
 * coordinates. CREATOR is the entry point the platform uses to rebuild single objects and arrays.
 */
package de.beltarix.connector.google;

import android.os.Parcel;
import android.os.Parcelable;

import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.WorldCoordinates;

/**
 * An address with its coordinates, handed between screens in intents and bundles. Either part may
 * be null.
 */
public class AddressDTO implements Parcelable {

    private final Address address;

    private final WorldCoordinates worldCoordinates;

    private AddressDTO(Address address, WorldCoordinates worldCoordinates) {
        this.address = address;
        this.worldCoordinates = worldCoordinates;
    }

    /**
     * The only public way to build an instance. Both arguments are stored as given, null included.
     */
    public static AddressDTO from(Address address, WorldCoordinates worldCoordinates) {
        return new AddressDTO(address, worldCoordinates);
    }

    public Address getAddress() {
        return address;
    }

    public WorldCoordinates getWorldCoordinates() {
        return worldCoordinates;
    }

    /*******************************
     * Parcelable
     *******************************/

    protected AddressDTO(Parcel in) {
        // Each part is preceded by a byte: 1 when it is present, 0 when it is null.
        if (in.readByte() != 0) {
            String venueName = in.readString();
            String streetName = in.readString();
            String postalCode = in.readString();
            String city = in.readString();
            String country = in.readString();
            // Rebuilds the address with its five-argument constructor, in the order the strings
            // were written: venue name, street name, postal code, city, country.
            address = new Address(venueName, streetName, postalCode, city, country);
        } else {
            address = null;
        }
        if (in.readByte() != 0) {
            double latitude = in.readDouble();
            double longitude = in.readDouble();
            worldCoordinates = new WorldCoordinates(latitude, longitude);
        } else {
            worldCoordinates = null;
        }
    }

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The presence flag comes first, so the reader knows whether five strings follow. For a
        // null address nothing else is written for that part.
        dest.writeByte((byte) (address != null ? 1 : 0));
        if (address != null) {
            // All five values are strings, so swapping two writes here without swapping the reads
            // would swap fields with no error.
            dest.writeString(address.getVenueName());
            dest.writeString(address.getStreetName());
            dest.writeString(address.getPostalCode());
            dest.writeString(address.getCity());
            dest.writeString(address.getCountry());
        }
        // Example: an address without coordinates is written as 1, five strings, 0, and is read
        // back with worldCoordinates null.
        dest.writeByte((byte) (worldCoordinates != null ? 1 : 0));
        if (worldCoordinates != null) {
            dest.writeDouble(worldCoordinates.getLatitude());
            dest.writeDouble(worldCoordinates.getLongitude());
        }
    }

    public static final Creator<AddressDTO> CREATOR = new Creator<AddressDTO>() {
        @Override
        public AddressDTO createFromParcel(Parcel in) {
            return new AddressDTO(in);
        }

        @Override
        public AddressDTO[] newArray(int size) {
            // Returns an array of the requested size whose entries are all null.
            return new AddressDTO[size];
        }
    };
}
