/*
 * Global build-time switches and limits read as static fields across the app; most are final
 * constants.
 */
package de.beltarix.vimcar;

import de.beltarix.vimcar.model.utils.StringUtils;

public class FeatureConfig {
    /**
     * Both flags compare fixed literals, so SPOTS is false and O2 is true.
     */
    public static final boolean SPOTS = StringUtils.equals("o2", "spots");
    public static final boolean O2 = StringUtils.equals("o2", "o2");
    public static final boolean SERVER_CONNECTOR_ENABLED = true;
    public static final boolean SERVER_CONNECTOR_USE_PRODUCTION_SERVER = true;
    public static final boolean FILEBASED_STORAGE_ENABLED = true;
    public static final boolean ENABLE_HTTP_CONNECTION_LOGGING = false;
    public static final boolean ANALYTICS_ENABLED = true;
    public static final int TRIP_PAGE_SIZE = 200;
    public static final boolean O2_FORCE_ONBOARDING = false;
    public static final boolean ZENDESK_CONNECTOR_ENABLE = true;
    public static final boolean CREATE_MOCK_DATA_ON_APP_START = false;
    /**
     * These three are not final and can be changed at runtime, unlike the constants above.
     */
    public static boolean ENABLE_ADDRESS_BASED_RECOMMENDATIONS = true;
    public static int MAX_DAYS_TRIP_EDITABLE = 7;
    public static boolean AUTOMATIC_RELOGIN = true;
}
