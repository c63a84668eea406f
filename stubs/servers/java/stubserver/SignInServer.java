/* Stand-in for the O2 sign-in service (https://login.example/-/v3 and its web pages on https://account.carlog.example/-/v3): web sign-in page, OAuth callback, activation code, verify-connection. */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.StubHttp.MAPPER;

/**
 * The sign-in page posts e-mail and password back to itself and redirects to the callback URL
 * with a one-time code; the callback exchanges the code for a token of the account server. An
 * account whose plug is not activated yet gets no token but its foreignId, and activates with its
 * 8-character code.
 */
public class SignInServer {

    private static final String API = "/-/v3/dataprovider/";

    private final AccountServer accounts;
    private final HttpServer server;
    private final Set<String> states = new HashSet<>();
    /** One-time code to {e-mail, state}. */
    private final Map<String, String[]> codes = new HashMap<>();

    public SignInServer(AccountServer accounts) {
        this.accounts = accounts;
        server = StubHttp.start(API, this::handle);
    }

    /** The endpoint and the web base, e.g. http://127.0.0.1:4711/-/v3 */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/-/v3";
    }

    public synchronized void reset() {
        states.clear();
        codes.clear();
    }

    /**
     * Does what a browser does on the sign-in page: loads it, sends the form, and returns the
     * callback URL it is redirected to (null when the sign-in is refused).
     */
    public String webSignIn(String email, String password) throws IOException {
        String page;
        try (InputStream in = new URL(baseUrl() + "/dataprovider/zubie/authenticate").openStream();
             Scanner scanner = new Scanner(in, "UTF-8")) {
            page = scanner.useDelimiter("\\A").next();
        }
        Matcher state = Pattern.compile("name=\"state\" value=\"([^\"]*)\"").matcher(page);
        if (!state.find()) {
            throw new IOException("sign-in page without state");
        }
        HttpURLConnection post = (HttpURLConnection) new URL(baseUrl() + "/dataprovider/zubie/authenticate").openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String form = "email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")
                + "&state=" + URLEncoder.encode(state.group(1), "UTF-8");
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        int status = post.getResponseCode();
        String location = post.getHeaderField("Location");
        post.disconnect();
        return status == 302 ? location : null;
    }

    private void handle(HttpExchange ex) throws IOException {
        String call = ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath().substring(API.length());
        Map<String, String> query = StubHttp.params(ex.getRequestURI().getRawQuery(), true);
        String body = StubHttp.body(ex);
        if (call.equals("GET zubie/authenticate")) {
            StubHttp.send(ex, 200, "text/html; charset=utf-8", page(newState(), null));
        } else if (call.equals("POST zubie/authenticate")) {
            Map<String, String> form = StubHttp.params(body, true);
            String state = form.get("state");
            AccountServer.Account account = accounts.signIn(String.valueOf(form.get("email")), String.valueOf(form.get("password")));
            if (account == null || !takeState(state)) {
                StubHttp.send(ex, 200, "text/html; charset=utf-8", page(newState(), "E-Mail-Adresse oder Passwort ist falsch."));
            } else {
                String code = newCode(account.email(), state);
                ex.getResponseHeaders().set("Location", "http://" + ex.getRequestHeaders().getFirst("Host")
                        + "/-/v3/dataprovider/zubie/callback?code=" + code + "&state=" + URLEncoder.encode(state, "UTF-8"));
                StubHttp.send(ex, 302, "text/plain", "");
            }
        } else if (call.equals("GET zubie/callback")) {
            String[] grant = takeCode(query.get("code"));
            if (grant == null || !grant[1].equals(query.get("state"))) {
                StubHttp.sendJson(ex, 400, answer(false, "unknown or used code", null));
            } else {
                StubHttp.sendJson(ex, 200, answer(true, "signed in", oauth(accounts.account(grant[0]))));
            }
        } else if (call.equals("POST zubie/activate")) {
            JsonNode request = MAPPER.readTree(body.isEmpty() ? "{}" : body);
            String code = request.path("activationCode").asText();
            String foreignId = request.path("foreignId").asText(null);
            AccountServer.Account account = code.length() == 8 ? accounts.byActivationCode(code) : null;
            if (account == null || account.activated || (foreignId != null && !foreignId.equals(account.foreignId))) {
                StubHttp.sendJson(ex, 400, answer(false, "activation code not valid", null));
            } else {
                synchronized (accounts) {
                    account.activated = true;
                }
                StubHttp.sendJson(ex, 200, answer(true, "activated", oauth(account)));
            }
        } else if (call.equals("GET verify-connection")) {
            boolean known = query.containsKey("carid") && query.get("carid").matches("\\d+")
                    && accounts.knowsCar(Long.parseLong(query.get("carid")));
            StubHttp.sendJson(ex, 200, answer(known, known ? "connected" : "car unknown", null));
        } else {
            StubHttp.sendJson(ex, 404, answer(false, "no such call: " + call, null));
        }
    }

    /** The token only for an activated account; otherwise the app asks for the activation code. */
    private ObjectNode oauth(AccountServer.Account account) {
        ObjectNode payload = MAPPER.createObjectNode();
        if (account.activated) {
            payload.put("authToken", accounts.issueToken(account.email()));
        }
        if (account.foreignId != null) {
            payload.put("foreignId", account.foreignId);
        }
        return payload;
    }

    private static ObjectNode answer(boolean success, String message, ObjectNode payload) {
        ObjectNode answer = MAPPER.createObjectNode();
        answer.put("success", success);
        answer.put("message", message);
        if (payload != null) {
            answer.set("payload", payload);
        }
        return answer;
    }

    private synchronized String newState() {
        String state = UUID.randomUUID().toString();
        states.add(state);
        return state;
    }

    private synchronized boolean takeState(String state) {
        return state != null && states.remove(state);
    }

    private synchronized String newCode(String email, String state) {
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, new String[] {email, state});
        return code;
    }

    private synchronized String[] takeCode(String code) {
        return code == null ? null : codes.remove(code);
    }

    private static String page(String state, String message) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Anmelden</title></head><body>\n"
                + "<h1>Anmelden</h1>\n"
                + (message == null ? "" : "<p class=\"error\">" + message + "</p>\n")
                + "<form method=\"post\" action=\"authenticate\">\n"
                + "<input type=\"hidden\" name=\"state\" value=\"" + state + "\">\n"
                + "<label>E-Mail <input type=\"email\" name=\"email\"></label>\n"
                + "<label>Passwort <input type=\"password\" name=\"password\"></label>\n"
                + "<button type=\"submit\">Anmelden</button>\n"
                + "</form>\n</body></html>\n";
    }
}
