/*
 * Holds the activation code entered during onboarding along with a fixed foreign id, and can be
 * parceled. The binding layer reads the code through the @Validate-annotated getter, which names
 * validateActivationCode as its check.
 */
package de.beltarix.vimcar.o2login.onboarding.activationcode;

import android.os.Parcel;
import android.os.Parcelable;

import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.mvvm.binding.annotations.Validate;

public class ActivationCodeViewModel implements Parcelable {

    public static final Creator<ActivationCodeViewModel> CREATOR = new Creator<ActivationCodeViewModel>() {
        @Override
        public ActivationCodeViewModel createFromParcel(Parcel in) {
            return new ActivationCodeViewModel(in);
        }

        @Override
        public ActivationCodeViewModel[] newArray(int size) {
            return new ActivationCodeViewModel[size];
        }
    };

    /**
     * Set only by a constructor, either directly or from a parcel.
     */
    private final String foreignId;
    private String activationCode;

    public ActivationCodeViewModel(String foreignId) {
        this.foreignId = foreignId;
    }

    public String getForeignId() {
        return foreignId;
    }

    /**
     * messageId is the string resource shown when validateActivationCode returns false.
     */
    @Validate(messageId = 2131165284, method = "validateActivationCode")
    public String getActivationCode() {
        return activationCode;
    }

    /**
     * Accepts only exactly eight characters, matching the eight segments of SegmentedEditText:
     * "ABCD1234" passes, while "ABC", "" and null fail.
     */
    public boolean validateActivationCode() {
        return !StringUtils.isEmpty(getActivationCode()) && getActivationCode().length() == 8;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }


    // Parcelable ----------------------------------------------------------------------------------

    protected ActivationCodeViewModel(Parcel in) {
        // The read order must match writeToParcel: foreignId first, then activationCode.
        foreignId = in.readString();
        activationCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(foreignId);
        dest.writeString(activationCode);
    }
}
