/*
 * Holds the activation code and the foreign id that activate sends as its request body.
 */
package de.beltarix.vimcar.o2login.connector.model;

public class ActivationRequest {

    private String activationCode;
    private String foreignId;

    public ActivationRequest(String activationCode, String foreignId) {
        this.activationCode = activationCode;
        this.foreignId = foreignId;
    }

    /**
     * Leaves both fields null.
     */
    public ActivationRequest() {
    }

    public String getActivationCode() {
        return this.activationCode;
    }

    public String getForeignId() {
        return this.foreignId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ActivationRequest{");
        // the activation code is masked, as this text ends up in logs
        sb.append("activationCode='").append(activationCode == null ? null : "***").append('\'');
        // The foreign id is printed unmasked; a null one also prints as the text null inside the
        // quotes.
        sb.append(", foreignId='").append(foreignId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
