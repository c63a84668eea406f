/* Stand-in for Google Places (autocomplete, details) and Geocoding (forward, reverse) under https://maps.googleapis.com/maps/api, answering from the address list stubserver/maps.json. */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.StubHttp.MAPPER;

/**
 * Autocomplete matches addresses that contain every word of the input (nearest first when a
 * location is given); the country component must be a two-letter code of a listed country, else
 * INVALID_REQUEST. Forward geocoding needs the street and the city or postal code in the query;
 * reverse geocoding returns the nearest listed address within a kilometre. Once a quota of
 * requests is used up, every call answers OVER_QUERY_LIMIT.
 */
public class GoogleMapsServer {

    private final String dataFile;
    private final HttpServer server;
    private List<JsonNode> addresses;
    private int quota;

    public GoogleMapsServer(String dataFile) {
        this.dataFile = dataFile;
        reset();
        server = StubHttp.start("/maps/api/", this::handle);
    }

    /** The Geocoding base; Places lives under it at /place. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/maps/api";
    }

    public synchronized void reset() {
        List<JsonNode> list = new ArrayList<>();
        for (JsonNode address : StubHttp.resource(dataFile).path("addresses")) {
            list.add(address);
        }
        addresses = list;
        quota = Integer.MAX_VALUE;
    }

    /** Lets the given number of further requests through; later ones are refused until reset(). */
    public synchronized void quota(int requests) {
        quota = requests;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        // The key parameter is never read, so requests without an API key are answered; Google's
        // web services answer those with REQUEST_DENIED.
        Map<String, String> query = StubHttp.params(ex.getRequestURI().getRawQuery(), true);
        StubHttp.body(ex);
        ObjectNode answer = MAPPER.createObjectNode();
        List<JsonNode> found;
        boolean refused;
        synchronized (this) {
            found = new ArrayList<>(addresses);
            refused = quota-- <= 0;
        }
        if (refused) {
            answer.put("status", "OVER_QUERY_LIMIT");
            answer.put("error_message", "You have exceeded your daily request quota for this API.");
        } else if (path.equals("/maps/api/place/autocomplete/json") && query.containsKey("input")) {
            String components = query.get("components");
            if (components != null) {
                found = inCountries(found, components);
            }
            if (found == null) {
                answer.put("status", "INVALID_REQUEST");
                answer.putArray("predictions");
            } else {
                found = containingWords(found, query.get("input"));
                if (query.containsKey("location")) {
                    found.sort(byDistance(query.get("location")));
                }
                // Each prediction has only description, place_id, fixed types and terms, without
                // the matched_substrings and structured_formatting that Google's autocomplete also
                // returns.
                ArrayNode predictions = answer.putArray("predictions");
                for (JsonNode address : found.subList(0, Math.min(5, found.size()))) {
                    predictions.add(prediction(address));
                }
                answer.put("status", found.isEmpty() ? "ZERO_RESULTS" : "OK");
            }
        } else if (path.equals("/maps/api/place/details/json") && query.containsKey("placeid")) {
            for (JsonNode address : found) {
                if (address.path("placeId").asText().equals(query.get("placeid"))) {
                    answer.set("result", details(address, false));
                }
            }
            answer.put("status", answer.has("result") ? "OK" : "NOT_FOUND");
        } else if (path.equals("/maps/api/geocode/json") && query.containsKey("address")) {
            ArrayNode results = answer.putArray("results");
            for (JsonNode address : streetAndPlace(found, query.get("address"))) {
                results.add(details(address, true));
            }
            answer.put("status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
        } else if (path.equals("/maps/api/geocode/json") && query.containsKey("latlng")
                && query.get("latlng").matches("-?[\\d.]+,-?[\\d.]+")) {
            ArrayNode results = answer.putArray("results");
            found.sort(byDistance(query.get("latlng")));
            // Gives at most one result and none beyond a kilometre, whereas Google's reverse
            // geocoding returns several results of different types (street address, route,
            // locality, country) for a point.
            if (!found.isEmpty() && kilometres(found.get(0), query.get("latlng")) <= 1) {
                results.add(details(found.get(0), true));
            }
            answer.put("status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
        } else {
            answer.put("status", "INVALID_REQUEST");
            answer.put("error_message", "Invalid request: " + path);
        }
        StubHttp.sendJson(ex, 200, answer);
    }

    /** null when a country component is not a listed two-letter code. */
    private static List<JsonNode> inCountries(List<JsonNode> addresses, String components) {
        List<String> countries = new ArrayList<>();
        for (String component : components.split("\\|")) {
            String[] kv = component.split(":", 2);
            if (kv.length != 2 || !kv[0].equals("country")) {
                return null;
            }
            countries.add(kv[1].toUpperCase(Locale.ROOT));
        }
        List<JsonNode> result = new ArrayList<>();
        for (String country : countries) {
            boolean known = false;
            for (JsonNode address : addresses) {
                if (address.path("countryCode").asText().equals(country)) {
                    known = true;
                    result.add(address);
                }
            }
            if (!known) {
                return null;
            }
        }
        return result;
    }

    private static List<JsonNode> containingWords(List<JsonNode> addresses, String input) {
        List<JsonNode> result = new ArrayList<>();
        for (JsonNode address : addresses) {
            String text = formatted(address).toLowerCase(Locale.GERMAN);
            boolean all = true;
            for (String word : input.toLowerCase(Locale.GERMAN).split("[\\s,]+")) {
                all &= text.contains(word);
            }
            if (all) {
                result.add(address);
            }
        }
        return result;
    }

    /** The street and the city or postal code must occur; the exact house number first. */
    private static List<JsonNode> streetAndPlace(List<JsonNode> addresses, String text) {
        String query = text.toLowerCase(Locale.GERMAN);
        List<JsonNode> result = new ArrayList<>();
        for (JsonNode address : addresses) {
            if (query.contains(address.path("route").asText().toLowerCase(Locale.GERMAN))
                    && (query.contains(address.path("city").asText().toLowerCase(Locale.GERMAN))
                    || query.contains(address.path("postalCode").asText()))) {
                result.add(address);
            }
        }
        result.sort(Comparator.comparing(address -> !query.contains(street(address).toLowerCase(Locale.GERMAN))));
        return result;
    }

    private static Comparator<JsonNode> byDistance(String latLng) {
        return Comparator.comparingDouble(address -> kilometres(address, latLng));
    }

    private static double kilometres(JsonNode address, String latLng) {
        String[] parts = latLng.split(",");
        double lat = Double.parseDouble(parts[0]);
        double dLat = address.path("lat").asDouble() - lat;
        double dLng = (address.path("lng").asDouble() - Double.parseDouble(parts[1])) * Math.cos(Math.toRadians(lat));
        return 111.2 * Math.sqrt(dLat * dLat + dLng * dLng);
    }

    private static String street(JsonNode address) {
        return address.path("route").asText() + " " + address.path("number").asText();
    }

    private static String formatted(JsonNode address) {
        return street(address) + ", " + address.path("postalCode").asText() + " " + address.path("city").asText()
                + ", " + address.path("country").asText();
    }

    private static ObjectNode prediction(JsonNode address) {
        ObjectNode prediction = MAPPER.createObjectNode();
        String[] terms = {street(address), address.path("city").asText(), address.path("country").asText()};
        prediction.put("description", String.join(", ", terms));
        prediction.put("place_id", address.path("placeId").asText());
        prediction.putArray("types").add("street_address").add("geocode");
        ArrayNode termList = prediction.putArray("terms");
        int offset = 0;
        for (String term : terms) {
            termList.addObject().put("offset", offset).put("value", term);
            offset += term.length() + 2;
        }
        return prediction;
    }

    /** A place details result; geocoding results also carry types and the location type. */
    private static ObjectNode details(JsonNode address, boolean geocode) {
        ObjectNode result = MAPPER.createObjectNode();
        ArrayNode components = result.putArray("address_components");
        component(components, address.path("number").asText(), null, "street_number");
        component(components, address.path("route").asText(), null, "route");
        if (address.hasNonNull("sublocality")) {
            component(components, address.path("sublocality").asText(), null, "sublocality_level_1", "sublocality", "political");
        }
        component(components, address.path("city").asText(), null, "locality", "political");
        component(components, address.path("state").asText(), address.path("stateCode").asText(),
                "administrative_area_level_1", "political");
        component(components, address.path("country").asText(), address.path("countryCode").asText(), "country", "political");
        component(components, address.path("postalCode").asText(), null, "postal_code");
        result.put("formatted_address", formatted(address));
        ObjectNode geometry = result.putObject("geometry");
        geometry.putObject("location").put("lat", address.path("lat").asDouble()).put("lng", address.path("lng").asDouble());
        result.put("place_id", address.path("placeId").asText());
        if (geocode) {
            // The location type is always ROOFTOP here; Google also answers RANGE_INTERPOLATED,
            // GEOMETRIC_CENTER or APPROXIMATE depending on how precise the match is.
            geometry.put("location_type", "ROOFTOP");
            result.putArray("types").add("street_address");
        } else {
            // The details result carries no types here, unlike Google's Place Details, which lists
            // them too.
            result.put("name", street(address));
        }
        return result;
    }

    private static void component(ArrayNode components, String longName, String shortName, String... types) {
        ObjectNode component = components.addObject();
        component.put("long_name", longName);
        component.put("short_name", shortName == null ? longName : shortName);
        ArrayNode typeList = component.putArray("types");
        for (String type : types) {
            typeList.add(type);
        }
    }
}
