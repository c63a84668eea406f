/*
 * Holds the car screen's state: chosen brand and model with their spinner positions, the license
 * plate, and whether the user has pressed Next. Brand and model lists come live from the
 * connector, and the model list depends on the selected brand. Positions count the placeholder
 * row, so 0 means nothing is chosen; validation and the error flag rely on that. All state except
 * the connector survives through Parcelable.
 */
package de.beltarix.vimcar.register.dongle.car;

import android.os.Parcel;
import android.os.Parcelable;

import de.beltarix.connector.carselector.CarSelectorConnector;
import de.beltarix.vimcar.mvvm.binding.annotations.NotEmpty;
import de.beltarix.vimcar.mvvm.binding.annotations.Validate;

import java.util.List;

public class CarSelectionViewModel implements Parcelable {

    private String selectedBrand;
    private int selectedBrandPosition;
    private String selectedModel;
    private int selectedModelPosition;
    private String licensePlate;

    private boolean userInteracted;
    /**
     * Not written to the parcel, so a restored instance has none until setCarSelectorConnector is
     * called, and getBrands and getModels need it.
     */
    private CarSelectorConnector carSelectorConnector;

    public CarSelectionViewModel(CarSelectorConnector carSelectorConnector) {

        this.carSelectorConnector = carSelectorConnector;

        userInteracted = false;
    }

    public List<String> getBrands() {
        return carSelectorConnector.getBrands();
    }

    public List<String> getModels() {
        // Queried again on every call with the current brand, so after a brand change the next
        // read returns that brand's models.
        return carSelectorConnector.getModels(getSelectedBrand());
    }

    /**
     * The method string must match the name of validateSelectedBrand.
     */
    @Validate(messageId = 0, method = "validateSelectedBrand")
    public String getSelectedBrand() {
        return selectedBrand;
    }

    public boolean validateSelectedBrand() {
        // Checks the position rather than the string, because choosing the placeholder row still
        // stores its text as the brand.
        return selectedBrandPosition != 0;
    }

    public void setSelectedBrand(String selectedBrand) {
        this.selectedBrand = selectedBrand;
    }

    @Validate(messageId = 0, method = "validateSelectedModel")
    public String getSelectedModel() {
        return selectedModel;
    }

    public boolean validateSelectedModel() {
        return selectedModelPosition != 0;
    }

    public void setSelectedModel(String selectedModel) {
        this.selectedModel = selectedModel;
    }

    @NotEmpty(2131165289)
    public String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public boolean getShowError() {
        // True only after Next was pressed while a spinner still sits on its placeholder, for
        // example brand position 2 with model position 0.
        return userInteracted && (selectedBrandPosition == 0 || selectedModelPosition == 0);
    }

    public void setShowError(boolean showError) {
        //not used
    }

    public void setUserInteracted(boolean userInteracted) {
        this.userInteracted = userInteracted;
    }

    public int getSelectedBrandPosition() {
        return selectedBrandPosition;
    }

    public void setSelectedBrandPosition(int selectedBrandPosition) {
        this.selectedBrandPosition = selectedBrandPosition;
    }

    public int getSelectedModelPosition() {
        return selectedModelPosition;
    }

    public void setSelectedModelPosition(int selectedModelPosition) {
        this.selectedModelPosition = selectedModelPosition;
    }

    public void setCarSelectorConnector(CarSelectorConnector carSelectorConnector) {
        this.carSelectorConnector = carSelectorConnector;
    }

    /*******************************
     * Parcelable
     *******************************/

    protected CarSelectionViewModel(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them; changing one side without
        // the other corrupts restored state.
        selectedBrand = in.readString();
        selectedBrandPosition = in.readInt();
        selectedModel = in.readString();
        selectedModelPosition = in.readInt();
        licensePlate = in.readString();
        userInteracted = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(selectedBrand);
        dest.writeInt(selectedBrandPosition);
        dest.writeString(selectedModel);
        dest.writeInt(selectedModelPosition);
        dest.writeString(licensePlate);
        // The boolean is stored as a byte, 1 for true, and read back as non-zero.
        dest.writeByte((byte) (userInteracted ? 1 : 0));
    }

    /**
     * Android uses this to recreate instances from a parcel.
     */
    public static final Creator<CarSelectionViewModel> CREATOR = new Creator<CarSelectionViewModel>() {
        @Override
        public CarSelectionViewModel createFromParcel(Parcel in) {
            return new CarSelectionViewModel(in);
        }

        @Override
        public CarSelectionViewModel[] newArray(int size) {
            return new CarSelectionViewModel[size];
        }
    };
}
