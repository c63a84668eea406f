/*
 * Pairs a user agent text with a timestamp. Both start null and are set independently, so a record
 * may hold one without the other.
 */
package de.beltarix.vimcar.model;

import org.joda.time.DateTime;

/**
 * The user agent text of one app or client and the time it was recorded.
 */
public class UserAgentInfo {

    private String userAgent;

    private DateTime recordedAt;

    public UserAgentInfo() {
        super();
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public DateTime getRecordedAt() {
        return recordedAt;
    }

    public void setRecordedAt(DateTime recordedAt) {
        this.recordedAt = recordedAt;
    }
}
