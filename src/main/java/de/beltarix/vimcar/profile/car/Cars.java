/*
 * Static helpers for reading a car and its odometer state out of stored data. loadCar picks the
 * stored car and getCarName formats it. The odometer methods scan a list of OdometerInquiry
 * entries by inquiry date: the earliest entry before now is the initial reading, and the latest
 * after the epoch is the last update. getCurrentOdometerKm adds the user's trip distance to the
 * initial reading, and odometerNeedsUpdate compares that estimate with the last update's age and
 * value.
 */
package de.beltarix.vimcar.profile.car;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.common.base.Preconditions;

import de.beltarix.vimcar.localstorage.CarStorage;
import de.beltarix.vimcar.model.Car;
import de.beltarix.vimcar.model.OdometerInquiry;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.model.User;
import de.beltarix.vimcar.model.UserStatWithCarId;

import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;

import timber.log.Timber;

public class Cars {

    private Cars() {
        // Throws even when reached through reflection, keeping the class static-only.
        throw new AssertionError("No instances.");
    }

    public static Car loadCar(@NonNull CarStorage carStorage) {
        Car car;
        List<Car> cars = carStorage.readAll();
        // Only the first stored car is used; an empty list or a null first entry is logged and
        // replaced by a new Car, so callers never receive null.
        if (cars.size() > 0) {
            car = cars.get(0);
            if (car != null) {
                return car;
            }
        }
        Timber.e(new NullPointerException(), "Failed to load car from storage");
        car = new Car();
        return car;
    }

    public static String getCarName(@NonNull Car car) {
        String carNameFormat = "%s %s";
        String brandName = car.getBrandName();
        String modelName = car.getModelName();
        // String.format renders a null brand or model as "null", e.g. a null brand and model
        // "Golf" give "null Golf".
        return String.format(carNameFormat, brandName, modelName);
    }

    public static boolean odometerNeedsUpdate(List<OdometerInquiry> odometerInquiries, User user, int daysBeforeUpdate,
                                              int kmBeforeUpdate) {
        // Starts as true so an old or missing inquiry needs no distance check. Example:
        // daysBeforeUpdate 30, kmBeforeUpdate 500, last inquiry 10 days ago at 12000 km, current
        // 12400 km: the difference of 400 is within 500, so the result is false; at 12600 km, or
        // with the inquiry 40 days ago, it is true. With no inquiries the date is the epoch, so
        // the result is true unless the cutoff lies at or before the epoch.
        boolean needsUpdate = true;
        // get latest odometers
        DateTime now = new DateTime();
        DateTime expiredOdometerDate = now.minusDays(daysBeforeUpdate);
        DateTime lastOdometerChangeDate = Cars.getLatestUpdatedOdometerDateTime(odometerInquiries);
        if (!lastOdometerChangeDate.isBefore(expiredOdometerDate)) {
            long latestUpdatedOdometerKm = Cars.getLatestUpdatedOdometerKm(odometerInquiries);
            long currentOdometerKm = Cars.getCurrentOdometerKm(user, odometerInquiries);

            // The absolute value makes an estimate below the last reported reading count as a
            // difference too.
            long absoluteOdometerDifferenceKm = Math.abs(currentOdometerKm - latestUpdatedOdometerKm);
            if (absoluteOdometerDifferenceKm <= kmBeforeUpdate) {
                needsUpdate = false;
            }
        }
        // compute if request is needed
        return needsUpdate;
    }

    public static long getCurrentOdometerKm(User user, List<OdometerInquiry> odometerInquiries) {
        Preconditions.checkNotNull(user);
        Preconditions.checkNotNull(odometerInquiries);

        long initialOdometerKm = Cars.getInitialOdometerKm(odometerInquiries);
        long tripTotalDistanceInKm = 0;
        // Only the first trip statistic is used; without statistics the result is just the initial
        // reading.
        if (user.getStatistics() != null && user.getStatistics().getTrip() != null && user.getStatistics().getTrip().size() > 0) {
            UserStatWithCarId<Trip> tripsStat = user.getStatistics().getTrip().get(0);
            long sumTripDistanceInMeters = tripsStat.getTotalDistanceInMeters();
            long sumTripDistanceInMetersAdjustment = tripsStat.getTotalDistanceInMetersAdjustment();
            // Integer division drops partial kilometres, e.g. 123456 m plus a 544 m adjustment is
            // 124000 m, i.e. 124 km, while a total of 999 m would add 0.
            tripTotalDistanceInKm = (sumTripDistanceInMeters + sumTripDistanceInMetersAdjustment) / 1000;
        }
        return initialOdometerKm + tripTotalDistanceInKm;
    }

    public static long getLatestUpdatedOdometerKm(List<OdometerInquiry> odometerInquiries) {
        long latestUpdatedOdometerKm = 0;
        OdometerInquiry lastOdometerChange = getLastOdometerChange(odometerInquiries);
        if (lastOdometerChange != null) {
            latestUpdatedOdometerKm = lastOdometerChange.getTotalOdometerInKm();
        }
        return latestUpdatedOdometerKm;
    }

    @NonNull
    public static DateTime getLatestUpdatedOdometerDateTime(List<OdometerInquiry> odometerInquiries) {
        OdometerInquiry lastOdometerChange = getLastOdometerChange(odometerInquiries);
        return lastOdometerChange != null ? lastOdometerChange.getInquiryDate() : new DateTime(0L);
    }

    @Nullable
    private static OdometerInquiry getLastOdometerChange(List<OdometerInquiry> odometerInquiries) {
        // Starting at the epoch with a strict isAfter means inquiries dated at or before the epoch
        // are never chosen and equal dates keep the first in list order; an empty list yields
        // null.
        DateTime lastOdometerChangeDate = new DateTime(0L);
        OdometerInquiry lastOdometerChange = null;
        for (OdometerInquiry odometerChange : odometerInquiries) {
            DateTime changeDate = odometerChange.getInquiryDate();
            if (changeDate.isAfter(lastOdometerChangeDate)) {
                lastOdometerChangeDate = changeDate;
                lastOdometerChange = odometerChange;
            }
        }
        return lastOdometerChange;
    }

    public static long getInitialOdometerKm(List<OdometerInquiry> odometerInquiries) {
        long initialOdometerKm = 0;
        OdometerInquiry initialOdometerChange = getInitialOdometerChange(odometerInquiries);
        if (initialOdometerChange != null) {
            initialOdometerKm = initialOdometerChange.getTotalOdometerInKm();
        }
        return initialOdometerKm;
    }

    @NonNull
    public static DateTime getInitialOdometerDateTime(List<OdometerInquiry> odometerInquiries) {
        OdometerInquiry initialOdometerChange = getInitialOdometerChange(odometerInquiries);
        return initialOdometerChange != null ? initialOdometerChange.getInquiryDate() : new DateTime(0L);
    }

    @Nullable
    private static OdometerInquiry getInitialOdometerChange(List<OdometerInquiry> odometerInquiries) {
        // Starting at the current time with a strict isBefore ignores inquiries dated now or
        // later; ties keep the first in list order, and null comes back when nothing qualifies.
        DateTime lastOdometerChangeDate = DateTime.now();
        OdometerInquiry lastOdometerChange = null;
        for (OdometerInquiry odometerChange : odometerInquiries) {
            DateTime changeDate = odometerChange.getInquiryDate();
            if (changeDate.isBefore(lastOdometerChangeDate)) {
                lastOdometerChangeDate = changeDate;
                lastOdometerChange = odometerChange;
            }
        }
        return lastOdometerChange;
    }

    public static boolean isGpsDisabled(Car car) {
        Set<Car.CarConfiguration> configurations = car.getConfigurations();
        return configurations.contains(Car.CarConfiguration.gpsdisabled);
    }
}
