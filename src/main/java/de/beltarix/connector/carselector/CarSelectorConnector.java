package de.beltarix.connector.carselector;

import java.util.List;

/**
 * Source of the car brands and models offered in the car step.
 */
public interface CarSelectorConnector {

    /**
     * @return all brands, in a fixed order
     */
    List<String> getBrands();

    /**
     * @param brand one of the brands from {@link #getBrands()}
     * @return the models of that brand; empty for an unknown brand
     */
    List<String> getModels(String brand);
}
