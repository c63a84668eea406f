/*
 * Holds the O2 endpoint, the paths that O2Connector uses, and the full URLs built by joining them.
 */
package de.beltarix.vimcar.o2login.connector;

public class O2Urls {

    public static final String O2_DOMAIN = "login.example";
    /**
     * Read once when the class loads: the server.signin system property replaces the default https
     * URL on O2_DOMAIN, and every URL constant below is built from this value.
     */
    public static final String O2_ENDPOINT = System.getProperty("server.signin", "https://" + O2_DOMAIN + "/-/v3");

    public static final String ACTIVATE_POSTFIX = "/dataprovider/zubie/activate";
    public static final String CALLBACK_POSTFIX = "/dataprovider/zubie/callback";
    public static final String VERIFY_POSTFIX = "/dataprovider/verify-connection";

    public static final String LOGIN_URL = O2_ENDPOINT + "/dataprovider/zubie/authenticate";
    public static final String ACTIVATE_URL = O2_ENDPOINT + ACTIVATE_POSTFIX;
    public static final String CALLBACK_URL = O2_ENDPOINT + CALLBACK_POSTFIX;
    public static final String VERIFY_URL = O2_ENDPOINT + VERIFY_POSTFIX;

}
