/*
 * Holds the mileage as one string and implements Parcelable. The setter passes input through
 * StringUtils.filterNumeric before storing it, so the stored value can differ from the raw text in
 * the field.
 */
package de.beltarix.vimcar.register.dongle.mileage;

import android.os.Parcel;
import android.os.Parcelable;

import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.mvvm.binding.annotations.MultipleErrorsValidate;
import de.beltarix.vimcar.util.Longs;

public class DongleMileageViewModel implements Parcelable {

    private String mileage;

    public DongleMileageViewModel() {
    }

    @MultipleErrorsValidate(messageIds = {2131165507,
                                          2131165511}, method = "validateMileage")
    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = StringUtils.filterNumeric(mileage);
    }

    /**
     * Returns 0 for empty input and 1 when Longs.fromStringOrZero yields 0, for example for "0".
     * Otherwise it returns -1, so "12500" gives -1. Because the value is read through getMileage,
     * it has already been filtered by the setter.
     */
    public int validateMileage() {
        String odometerStr = getMileage();
        return StringUtils.isEmpty(odometerStr) ? 0 :
               Longs.fromStringOrZero(odometerStr) == 0L ? 1 : -1;
    }

    protected DongleMileageViewModel(Parcel in) {
        mileage = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mileage);
    }

    @SuppressWarnings("unused")
    public static final Creator<DongleMileageViewModel> CREATOR = new Creator<DongleMileageViewModel>() {
        @Override
        public DongleMileageViewModel createFromParcel(Parcel in) {
            return new DongleMileageViewModel(in);
        }

        @Override
        public DongleMileageViewModel[] newArray(int size) {
            return new DongleMileageViewModel[size];
        }
    };
}
