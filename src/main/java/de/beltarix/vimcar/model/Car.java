/*
 * Mutable model of a car on top of Entity, made of plain text descriptors plus a set of
 * configuration flags. The flag set is created once per car, and only its contents change, through
 * setConfigurations, grantConfiguration and revokeConfiguration. A reference obtained from
 * getConfigurations therefore stays valid and sees every later change.
 */
package de.beltarix.vimcar.model;

import java.util.HashSet;
import java.util.Set;

/**
 * A car of the user. foreignId holds the id of the plug in the car (its IMEI).
 */
public class Car extends Entity {

    private String brandName;
    private String modelName;
    private String licencePlate;
    private String foreignId;
    private String dataProviderId;
    /**
     * Kept as text, not a number, so no range or format is enforced here.
     */
    private String yearBuilt;

    /**
     * Final and owned by this object; setConfigurations copies into it instead of replacing it.
     */
    private final Set<CarConfiguration> configurations;

    public Car() {
        super();
        // Starts empty, so a new car has no flags.
        configurations = new HashSet<>();
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getLicencePlate() {
        return licencePlate;
    }

    public void setLicencePlate(String licencePlate) {
        this.licencePlate = licencePlate;
    }

    public String getForeignId() {
        return foreignId;
    }

    public void setForeignId(String foreignId) {
        this.foreignId = foreignId;
    }

    public String getDataProviderId() {
        return dataProviderId;
    }

    public void setDataProviderId(String dataProviderId) {
        this.dataProviderId = dataProviderId;
    }

    public String getYearBuilt() {
        return yearBuilt;
    }

    public void setYearBuilt(String yearBuilt) {
        this.yearBuilt = yearBuilt;
    }

    /**
     * Returns the live set, never null.
     */
    public Set<CarConfiguration> getConfigurations() {
        return configurations;
    }

    /**
     * Null clears all configurations.
     */
    public void setConfigurations(Set<CarConfiguration> newConfigurations) {
        // Because the set is cleared before copying, passing this car's own set leaves it empty. A
        // different set is copied, so later changes to it do not reach this car.
        this.configurations.clear();
        if (newConfigurations != null) {
            this.configurations.addAll(newConfigurations);
        }
    }

    /**
     * Sets the configuration flag given by {@code configuration}.
     *
     * @return true if the flag was added (false if it was already there or is null)
     */
    public boolean grantConfiguration(CarConfiguration configuration) {
        // HashSet.add returns false on a duplicate. Granting gpsdisabled twice therefore gives
        // true, then false, and the set still holds one entry.
        return configuration == null ? false : configurations.add(configuration);
    }

    /**
     * Clears the configuration flag given by {@code configuration}.
     *
     * @return true if the flag was removed (false if it was not there or is null)
     */
    public boolean revokeConfiguration(CarConfiguration configuration) {
        // Mirrors grantConfiguration: removing an absent flag returns false and leaves the set
        // unchanged.
        return configuration == null ? false : configurations.remove(configuration);
    }

    /**
     * Configuration flags of a car. Constant names are the strings sent to the server.
     */
    public static enum CarConfiguration {
        gpsdisabled // the plug records no GPS positions
    }
}
