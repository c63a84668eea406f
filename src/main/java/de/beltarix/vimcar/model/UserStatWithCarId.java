/*
 * Extends the per-entity statistics with the id of the car they belong to. It also adds distance
 * totals in meters (overall, private, business, commute, adjustment) and a count of uncategorized
 * items. UserStatistics keeps lists of these for trips, odometer inquiries and car events. The
 * UserDataQueryParameters constructor turns each one into a query parameter carrying its carId.
 */
package de.beltarix.vimcar.model;

public class UserStatWithCarId<T extends Entity> extends UserStatBasic<T>{

    /**
     * Copied unchanged into the matching query parameter, so a list with one stat per car yields
     * one paged query per car.
     */
    private long carId;

    /**
     * The totals are plain stored values; nothing here computes one from the others or checks how
     * they add up.
     */
    private long totalDistanceInMeters;
    private long totalDistanceInMetersPrivate;
    private long totalDistanceInMetersBusiness;
    private long totalDistanceInMetersCommute;
    private long totalDistanceInMetersAdjustment;
    private int uncategorized;

    public long getCarId() {
        return carId;
    }

    public void setCarId(long carId) {
        this.carId = carId;
    }

    public long getTotalDistanceInMeters() {
        return totalDistanceInMeters;
    }

    public void setTotalDistanceInMeters(long totalDistanceInMeters) {
        this.totalDistanceInMeters = totalDistanceInMeters;
    }

    public long getTotalDistanceInMetersPrivate() {
        return totalDistanceInMetersPrivate;
    }

    public void setTotalDistanceInMetersPrivate(long totalDistanceInMetersPrivate) {
        this.totalDistanceInMetersPrivate = totalDistanceInMetersPrivate;
    }

    public long getTotalDistanceInMetersBusiness() {
        return totalDistanceInMetersBusiness;
    }

    public void setTotalDistanceInMetersBusiness(long totalDistanceInMetersBusiness) {
        this.totalDistanceInMetersBusiness = totalDistanceInMetersBusiness;
    }

    public long getTotalDistanceInMetersCommute() {
        return totalDistanceInMetersCommute;
    }

    public void setTotalDistanceInMetersCommute(long totalDistanceInMetersCommute) {
        this.totalDistanceInMetersCommute = totalDistanceInMetersCommute;
    }

    public long getTotalDistanceInMetersAdjustment() {
        return totalDistanceInMetersAdjustment;
    }

    public void setTotalDistanceInMetersAdjustment(long totalDistanceInMetersAdjustment) {
        this.totalDistanceInMetersAdjustment = totalDistanceInMetersAdjustment;
    }

    public int getUncategorized() {
        return uncategorized;
    }

    public void setUncategorized(int uncategorized) {
        this.uncategorized = uncategorized;
    }
}
