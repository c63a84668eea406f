/* Starter of the local stand-ins for the app's outside servers (account server, sign-in service, helpdesk, Google Places/Geocoding); points the app's server-URL System properties at them. */
package stubserver;

/**
 * Starts the four stand-ins once on 127.0.0.1 (free ports) and sets the keys the app reads its
 * server URLs from. Call {@link #start()} before the app's classes read them (before the first
 * activity or application starts); {@link #reset()} puts every server back to its data files.
 */
public final class StubServers {

    private static AccountServer account;
    private static SignInServer signIn;
    private static HelpdeskServer helpdesk;
    private static GoogleMapsServer maps;

    private StubServers() {
    }

    public static synchronized void start() {
        if (account != null) {
            return;
        }
        account = new AccountServer("stubserver/account.json");
        signIn = new SignInServer(account);
        helpdesk = new HelpdeskServer();
        maps = new GoogleMapsServer("stubserver/maps.json");
        System.setProperty("server.account", account.baseUrl());
        System.setProperty("server.signin", signIn.baseUrl());
        System.setProperty("server.signin.web", signIn.baseUrl());
        System.setProperty("server.signin.authenticate", signIn.baseUrl() + "/dataprovider/zubie/authenticate");
        System.setProperty("server.signin.callback", signIn.baseUrl() + "/dataprovider/zubie/callback");
        System.setProperty("server.helpdesk", helpdesk.baseUrl());
        // Places and Geocoding are served here over plain HTTP on a local port with no API key
        // check, unlike the Google services, which are reached over HTTPS and reject requests
        // without a valid key.
        System.setProperty("server.places", maps.baseUrl() + "/place");
        System.setProperty("server.geocode", maps.baseUrl());
    }

    /** Reloads the data files and forgets tickets, sign-in codes and issued tokens. */
    public static synchronized void reset() {
        start();
        account.reset();
        signIn.reset();
        helpdesk.reset();
        maps.reset();
    }

    public static synchronized AccountServer account() {
        start();
        return account;
    }

    public static synchronized SignInServer signIn() {
        start();
        return signIn;
    }

    public static synchronized HelpdeskServer helpdesk() {
        start();
        return helpdesk;
    }

    public static synchronized GoogleMapsServer maps() {
        start();
        return maps;
    }
}
