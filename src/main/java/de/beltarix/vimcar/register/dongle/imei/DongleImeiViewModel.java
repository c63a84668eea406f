/*
 * Holds the entered dongle ID as one string and implements Parcelable. The Validate annotation on
 * the getter names validateDongleId as the check for that property, and that method delegates to
 * ImeiUtil.
 */
package de.beltarix.vimcar.register.dongle.imei;

import android.os.Parcel;
import android.os.Parcelable;

import de.beltarix.vimcar.mvvm.binding.annotations.Validate;
import de.beltarix.vimcar.util.ImeiUtil;

public class DongleImeiViewModel implements Parcelable {
    private String dongleId;

    public DongleImeiViewModel() {
    }

    @Validate(messageId = 2131165549, method = "validateDongleId")
    public String getDongleId() {
        return dongleId;
    }

    public void setDongleId(String dongleId) {
        this.dongleId = dongleId;
    }

    public boolean validateDongleId() {
        return ImeiUtil.isDongleIdValid(dongleId);
    }

    /**
     * Reads back the single string written by writeToParcel. Any added field must be written and
     * read in the same order.
     */
    protected DongleImeiViewModel(Parcel in) {
        dongleId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dongleId);
    }

    @SuppressWarnings("unused")
    public static final Creator<DongleImeiViewModel> CREATOR = new Creator<DongleImeiViewModel>() {
        @Override
        public DongleImeiViewModel createFromParcel(Parcel in) {
            return new DongleImeiViewModel(in);
        }

        @Override
        public DongleImeiViewModel[] newArray(int size) {
            return new DongleImeiViewModel[size];
        }
    };

}
