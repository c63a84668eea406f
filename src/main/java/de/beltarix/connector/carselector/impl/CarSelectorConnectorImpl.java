/*
 * Parses the brand list of the asset once in the constructor into an insertion-ordered map from
 * brand name to model names. Both queries are then answered from memory. Each query returns a new
 * list, so a caller may change what it gets without touching the map.
 */
package de.beltarix.connector.carselector.impl;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;

import de.beltarix.connector.carselector.CarSelectorConnector;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Brands and models from the "brands" part of the data file, read once on construction. Brands
 * keep the order of the file.
 */
public class CarSelectorConnectorImpl implements CarSelectorConnector {

    /**
     * A brand name that appears twice in the file replaces its earlier models but keeps its first
     * position in the order.
     */
    private final Map<String, List<String>> modelsByBrand = new LinkedHashMap<>();

    public CarSelectorConnectorImpl(Context context) {
        JsonNode data = CarSelectorDataFile.read(context);
        for (JsonNode brand : data.get("brands")) {
            List<String> models = new ArrayList<>();
            for (JsonNode model : brand.get("models")) {
                models.add(model.asText());
            }
            // Models keep the order of the brand's "models" array in the file.
            modelsByBrand.put(brand.get("name").asText(), models);
        }
    }

    @Override
    public List<String> getBrands() {
        // The copy of the key set gives a list the caller may change, in file order.
        return new ArrayList<>(modelsByBrand.keySet());
    }

    /**
     * The car step also asks with no brand chosen (null or the placeholder text); that gives an
     * empty list.
     */
    @Override
    public List<String> getModels(String brand) {
        List<String> models = modelsByBrand.get(brand);
        return models == null ? new ArrayList<String>() : new ArrayList<>(models);
    }
}
