/*
 * Carries the predictions list of a Google API response on top of the shared base response fields;
 * it has only a getter, so the list stays null until something fills the field.
 */
package de.beltarix.connector.google.places.model.list;

import de.beltarix.connector.google.places.model.BaseGoogleApiResponse;
import de.beltarix.connector.google.places.model.details.Prediction;

import java.util.List;

public class PredictionResponse extends BaseGoogleApiResponse {
    private List<Prediction> predictions;

    public List<Prediction> getPredictions() {
        return predictions;
    }
}
