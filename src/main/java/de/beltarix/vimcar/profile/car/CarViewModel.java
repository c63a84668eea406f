/*
 * Adapts a Car, its odometer inquiries, the user and the connection state into string and boolean
 * properties for CarDetailView's bindings. Only the license plate is written back into the car;
 * the other setters exist just as binding counterparts and ignore their input. The activity swaps
 * in fresh car, inquiries and user through the plain setters before redrawing.
 */
package de.beltarix.vimcar.profile.car;

import android.support.annotation.NonNull;

import de.beltarix.vimcar.FeatureConfig;
import de.beltarix.vimcar.model.Car;
import de.beltarix.vimcar.model.OdometerInquiry;
import de.beltarix.vimcar.model.User;
import de.beltarix.vimcar.mvvm.binding.annotations.NotEmpty;
import de.beltarix.vimcar.util.ConnectionManager;

import java.util.List;

import org.hashids.VimcarHashId;

public class CarViewModel {

    @NonNull
    private Car car;
    private final ConnectionManager connectionManager;
    private List<OdometerInquiry> odometerInquiries;
    private User user;

    public CarViewModel(@NonNull Car initialCar, ConnectionManager connectionManager,
                        List<OdometerInquiry> odometerInquiries, User user) {
        this.car = initialCar;
        this.connectionManager = connectionManager;
        this.odometerInquiries = odometerInquiries;
        this.user = user;
    }

    public Car getCar() {
        return car;
    }

    public String getCarName() {
        return Cars.getCarName(car);
    }

    @NotEmpty
    public String getLicensePlate() {
        return car.getLicencePlate();
    }

    /**
     * Update from view.
     */
    public void setLicensePlate(String licensePlate) {
        car.setLicencePlate(licensePlate);
    }

    public String getTotalOdometer() {
        // Computed on every call rather than stored in the car, e.g. 15000 initial km plus 124 km
        // of trips gives "15124"; user and odometerInquiries must be non-null because
        // Cars.getCurrentOdometerKm checks both.
        return String.format("%1$d", Cars.getCurrentOdometerKm(user, odometerInquiries));
    }

    /**
     * Update from view (does nothing).
     */
    public void setTotalOdometer(String totalOdometer) {
    }

    public String getDongleId() {
        if (FeatureConfig.O2) {
            // o2 has user ids instead of dongle ids
            return VimcarHashId.encode(user.getId());
        }
        return car.getForeignId();
    }

    /**
     * Update from view (does nothing).
     */
    public void setDongleId(String dongleId) {
        // dongle id update is not allowed
    }

    public void setCar(@NonNull Car car) {
        this.car = car;
    }

    public void setOdometerInquiries(List<OdometerInquiry> odometerInquiries) {
        this.odometerInquiries = odometerInquiries;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Both connection getters ask the connection manager on each call, so the view shows the state
     * as of its last update.
     */
    public boolean getNotConnected() {
        return !connectionManager.isConnected();
    }

    // only for binding to view
    public void setNotConnected(boolean ignore) {
    }

    public boolean getConnected() {
        return connectionManager.isConnected();
    }

    // only for binding to view
    public void setConnected(boolean ignore) {
    }
}
