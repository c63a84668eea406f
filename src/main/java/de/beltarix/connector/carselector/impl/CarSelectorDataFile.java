/*
 * Opens the asset and parses the whole file into a Jackson tree on every call. Both connector
 * implementations call it once each, in their constructors, and read their own part of the tree.
 */
package de.beltarix.connector.carselector.impl;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the JSON data file shipped in the app's assets. It holds "brands" (a list of
 * {"name", "models"}) and "contacts" (a list of contacts with name, reason, address and
 * worldCoordinates).
 */
class CarSelectorDataFile {

    static final String ASSET_NAME = "carselector.json";

    private CarSelectorDataFile() {
        throw new AssertionError("No instances.");
    }

    /**
     * The file is part of the app, so a missing or broken file is a packaging fault and fails
     * hard.
     */
    static JsonNode read(Context context) {
        // try-with-resources closes the asset stream even when parsing throws.
        try (InputStream inputStream = context.getAssets().open(ASSET_NAME)) {
            return new ObjectMapper().readTree(inputStream);
        } catch (IOException e) {
            // The IOException is kept as the cause, so the log shows why the asset could not be
            // read.
            throw new IllegalStateException("Cannot read asset " + ASSET_NAME, e);
        }
    }
}
