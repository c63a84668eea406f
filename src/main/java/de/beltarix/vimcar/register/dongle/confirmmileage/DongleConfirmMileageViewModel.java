/*
 * Holds the confirmation screen's mileage text and error flag, which the view binds to and the
 * fragment validates and compares.
 */
package de.beltarix.vimcar.register.dongle.confirmmileage;

import android.os.Parcel;
import android.os.Parcelable;

import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.mvvm.binding.annotations.NotEmpty;

public class DongleConfirmMileageViewModel implements Parcelable
{
    private String mileage;

    private boolean isError;

    public DongleConfirmMileageViewModel()
    {
    }

    @NotEmpty()
    public String getMileage()
    {
        return mileage;
    }

    public void setMileage(String mileage)
    {
        // The value is stored only after StringUtils.filterNumeric, so the value compared with the
        // first screen is the filtered form, not the raw text.
        this.mileage = StringUtils.filterNumeric(mileage);
    }

    public void setError(boolean isError)
    {
        this.isError = isError;
    }

    public boolean getError()
    {
        return isError;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Only the mileage is parcelled; the Parcel constructor reads it back in the same order,
        // and isError comes back as false.
        dest.writeString(this.mileage);
    }

    protected DongleConfirmMileageViewModel(Parcel in)
    {
        this.mileage = in.readString();
    }

    public static final Creator<DongleConfirmMileageViewModel> CREATOR = new Creator<DongleConfirmMileageViewModel>()
    {
        public DongleConfirmMileageViewModel createFromParcel(Parcel source)
        {
            return new DongleConfirmMileageViewModel(source);
        }

        public DongleConfirmMileageViewModel[] newArray(int size)
        {
            return new DongleConfirmMileageViewModel[size];
        }
    };
}
