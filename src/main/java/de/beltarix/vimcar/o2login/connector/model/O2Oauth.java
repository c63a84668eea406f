/*
 * Payload of an OAuth or activation response: the auth token and the foreign id.
 */
package de.beltarix.vimcar.o2login.connector.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A debug property in the JSON is skipped when reading.
 */
@JsonIgnoreProperties("debug")
public class O2Oauth {

    String authToken;
    String foreignId;

    public String getAuthToken() {
        return authToken;
    }

    public String getForeignId() {
        return foreignId;
    }
}
