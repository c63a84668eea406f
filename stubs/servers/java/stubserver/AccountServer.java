/* Stand-in for the account server (https://account.example/-/v3/): users, all-entities with statistics, userdata CRUD, trip merge/unmerge, exports, login and account calls; state starts from stubserver/account.json. */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.StubHttp.MAPPER;

/**
 * Keeps every account in memory. A request belongs to the account whose token arrives in an
 * auth_tkt cookie (set by the app itself in the sign-in flows, or by this server on e-mail login).
 * Statistics are counted from the stored entities; lastModified/lastDeletion move with every
 * change, per type and, for trips, odometer inquiries and car events, per car.
 */
public class AccountServer {

    private static final String API = "/-/v3/";
    private static final List<String> TYPES = Arrays.asList("trip", "contact", "reason", "profile", "car",
            "configuration", "subscription", "odometerinquiry", "carevent", "preference");
    private static final List<String> PER_CAR = Arrays.asList("trip", "odometerinquiry", "carevent");
    /** Client-side Entity fields; the server keeps its own id and times in the envelope. */
    private static final List<String> CLIENT_FIELDS = Arrays.asList("id", "serverId", "serverCreationTime",
            "serverModifiedTime", "clientModifiedTime", "clientModified", "clientDeleted", "creatorUserId");
    /** Trip fields recorded by the plug or kept by the server; an update cannot change them. */
    private static final List<String> RECORDED_TRIP_FIELDS = Arrays.asList("carId", "vin", "startTimestamp",
            "endTimestamp", "distanceInMeter", "odometerAtStartInMeter", "mergedTripCount", "tripChangeLogs");
    private static final ZoneId BERLIN = ZoneId.of("Europe/Berlin");
    private static final Pattern RELATIVE = Pattern.compile("^@(-?\\d+)d(?: (\\d{1,2}):(\\d{2}))?$");

    static final class Account {
        ObjectNode user;
        String password;
        final Set<String> tokens = new LinkedHashSet<>();
        String foreignId;
        String activationCode;
        boolean activated;
        JsonNode subscriptionPermissions;
        final Map<Long, Item> items = new LinkedHashMap<>();
        /** Merged group id to the trips it was made from (no longer listed). */
        final Map<Long, List<Item>> parts = new HashMap<>();
        final Map<String, Long> lastModified = new HashMap<>();
        final Map<String, Long> lastDeletion = new HashMap<>();
        final List<ObjectNode> exports = new ArrayList<>();
        final List<String> passwordResets = new ArrayList<>();

        String email() {
            return user.path("email").asText();
        }
    }

    static final class Item {
        long id;
        String type;
        long created;
        long modified;
        ObjectNode payload;
    }

    private static final class ApiError extends RuntimeException {
        final int status;
        final int code;

        ApiError(int status, int code, String description) {
            super(description);
            this.status = status;
            this.code = code;
        }
    }

    private final String dataFile;
    private final List<Account> accounts = new ArrayList<>();
    private final HttpServer server;
    private long nextId;
    private long lastTick;

    public AccountServer(String dataFile) {
        this.dataFile = dataFile;
        reset();
        server = StubHttp.start(API, this::handle);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + API;
    }

    // ---------------------------------------------------------------- state from the data file

    /**
     * Reloads the data file. Texts like "@-3d 08:15" become that local (Berlin) time three days
     * before today, "@-20d" now minus 20 days.
     */
    public synchronized void reset() {
        accounts.clear();
        nextId = 0;
        long loadTime = tick();
        JsonNode data = relative(StubHttp.resource(dataFile));
        for (JsonNode source : data.path("accounts")) {
            Account a = new Account();
            a.user = (ObjectNode) source.get("user").deepCopy();
            a.password = source.path("password").asText();
            if (source.hasNonNull("token")) {
                a.tokens.add(source.get("token").asText());
            }
            a.foreignId = source.path("foreignId").asText(null);
            a.activationCode = source.path("activationCode").asText(null);
            a.activated = source.path("activated").asBoolean(true);
            a.subscriptionPermissions = source.get("subscriptionPermissions");
            Iterator<Map.Entry<String, JsonNode>> types = source.path("entities").fields();
            while (types.hasNext()) {
                Map.Entry<String, JsonNode> entry = types.next();
                for (JsonNode e : entry.getValue()) {
                    Item item = loadItem(entry.getKey(), e, loadTime);
                    a.items.put(item.id, item);
                    touch(a.lastModified, item, loadTime);
                    if (e.has("parts")) {
                        List<Item> parts = new ArrayList<>();
                        for (JsonNode p : e.get("parts")) {
                            parts.add(loadItem("trip", p, loadTime));
                        }
                        a.parts.put(item.id, parts);
                        addLog(item.payload, loadTime, "newMergeTripCreated");
                    }
                }
            }
            accounts.add(a);
        }
    }

    private Item loadItem(String type, JsonNode e, long loadTime) {
        Item item = new Item();
        item.id = e.get("id").asLong();
        item.type = type;
        item.created = loadTime;
        item.modified = loadTime;
        item.payload = (ObjectNode) e.get("payload").deepCopy();
        nextId = Math.max(nextId, item.id);
        if (type.equals("trip") && !item.payload.has("tripChangeLogs") && !e.has("parts")) {
            item.payload.putArray("tripChangeLogs").addObject()
                    .put("timeOfChange", item.payload.path("endTimestamp").asText())
                    .put("changelogType", "newTripCreated");
        }
        return item;
    }

    private static JsonNode relative(JsonNode node) {
        if (node.isTextual()) {
            Matcher m = RELATIVE.matcher(node.asText());
            if (m.matches()) {
                int days = Integer.parseInt(m.group(1));
                long millis;
                if (m.group(2) == null) {
                    millis = System.currentTimeMillis() + days * 86400000L;
                } else {
                    millis = LocalDate.now(BERLIN).plusDays(days)
                            .atTime(LocalTime.of(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))))
                            .atZone(BERLIN).toInstant().toEpochMilli();
                }
                return TextNode.valueOf(StubHttp.iso(millis));
            }
        } else if (node.isObject()) {
            ObjectNode copy = MAPPER.createObjectNode();
            Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> f = fields.next();
                copy.set(f.getKey(), relative(f.getValue()));
            }
            return copy;
        } else if (node.isArray()) {
            ArrayNode copy = MAPPER.createArrayNode();
            for (JsonNode n : node) {
                copy.add(relative(n));
            }
            return copy;
        }
        return node;
    }

    /** A strictly increasing clock, so every change gets its own modification time. */
    private long tick() {
        lastTick = Math.max(System.currentTimeMillis(), lastTick + 1);
        return lastTick;
    }

    // ---------------------------------------------------------------- access for tests and the sign-in service

    /** The envelopes ({id, type, created, modified, owner_id, payload}) of one type, by id. */
    public synchronized List<ObjectNode> entities(String email, String type) {
        Account a = account(email);
        List<ObjectNode> list = new ArrayList<>();
        for (Item item : a.items.values()) {
            if (item.type.equals(type)) {
                list.add(envelope(a, item));
            }
        }
        return list;
    }

    public synchronized ObjectNode user(String email) {
        return account(email).user.deepCopy();
    }

    /** Export requests that were accepted: format, from, to, trip_ids, email. */
    public synchronized List<ObjectNode> exports(String email) {
        return new ArrayList<>(account(email).exports);
    }

    /** Times at which a reset link was requested for this e-mail. */
    public synchronized List<String> passwordResets(String email) {
        return new ArrayList<>(account(email).passwordResets);
    }

    /**
     * What the car plug does: one more recorded trip (carId defaults to the account's first car;
     * times may be written relative to today as in the data file).
     */
    public synchronized ObjectNode recordTrip(String email, ObjectNode payload) {
        Account a = account(email);
        ObjectNode trip = clean(relative(payload));
        if (!trip.has("carId")) {
            List<Long> cars = carIds(a);
            trip.put("carId", cars.isEmpty() ? 0 : cars.get(0));
        }
        if (!trip.has("category")) {
            trip.put("category", "NEW");
        }
        if (!trip.has("tripChangeLogs")) {
            addLog(trip, tick(), "newTripCreated");
        }
        return envelope(a, store(a, "trip", trip));
    }

    /** A new sign-in token for the account, as the sign-in service hands it out. */
    public synchronized String issueToken(String email) {
        String token = "tkt-" + UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        account(email).tokens.add(token);
        return token;
    }

    synchronized Account account(String email) {
        for (Account a : accounts) {
            if (a.email().equalsIgnoreCase(email)) {
                return a;
            }
        }
        throw new IllegalArgumentException("no account " + email);
    }

    synchronized Account signIn(String email, String password) {
        for (Account a : accounts) {
            if (a.email().equalsIgnoreCase(email) && a.password.equals(password)) {
                return a;
            }
        }
        return null;
    }

    synchronized Account byActivationCode(String code) {
        for (Account a : accounts) {
            if (a.activationCode != null && a.activationCode.equalsIgnoreCase(code)) {
                return a;
            }
        }
        return null;
    }

    synchronized boolean knowsCar(long carId) {
        for (Account a : accounts) {
            if (carIds(a).contains(carId)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath().substring(API.length());
        Map<String, String> query = StubHttp.params(ex.getRequestURI().getRawQuery(), false);
        String body = StubHttp.body(ex);
        List<String> cookies = new ArrayList<>();
        int status = 200;
        JsonNode answer;
        try {
            synchronized (this) {
                answer = route(method, path, query, body, tokens(ex), cookies);
            }
        } catch (ApiError e) {
            status = e.status;
            answer = error(e.code, e.getMessage());
        } catch (IOException e) {
            status = 400;
            answer = error(0, "malformed JSON: " + e.getMessage());
        }
        for (String cookie : cookies) {
            ex.getResponseHeaders().add("Set-Cookie", cookie);
        }
        StubHttp.sendJson(ex, status, answer);
    }

    private static List<String> tokens(HttpExchange ex) {
        List<String> tokens = new ArrayList<>();
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String cookie : header.split(";")) {
                    String c = cookie.trim();
                    if (c.startsWith("auth_tkt=")) {
                        tokens.add(c.substring("auth_tkt=".length()).replace("\"", ""));
                    }
                }
            }
        }
        return tokens;
    }

    private JsonNode route(String method, String path, Map<String, String> query, String body,
                           List<String> tokens, List<String> cookies) throws IOException {
        if (method.equals("POST") && path.equals("login")) {
            return login(json(body), cookies);
        }
        if (method.equals("POST") && path.equals("reset-password")) {
            return resetPassword(json(body));
        }
        String token = null;
        Account a = null;
        for (String t : tokens) {
            for (Account candidate : accounts) {
                if (candidate.tokens.contains(t)) {
                    token = t;
                    a = candidate;
                }
            }
        }
        if (a == null) {
            throw new ApiError(401, 41, "not signed in");
        }
        String[] seg = path.split("/");
        String call = method + " " + path;
        if (call.equals("POST logout")) {
            a.tokens.remove(token);
            cookies.add("auth_tkt=; Path=/; Max-Age=0");
            return MAPPER.createObjectNode();
        } else if (call.equals("PUT all-entities")) {
            return allEntities(a, json(body));
        } else if (call.equals("GET users")) {
            return userEnvelope(a, statistics(a, null, StubHttp.time(query.get("startsfrom")),
                    StubHttp.time(query.get("startsto"))));
        } else if (call.equals("PUT users")) {
            return updateUser(a, query.get("userid"), json(body));
        } else if (call.equals("PUT change-email")) {
            return changeEmail(a, json(body));
        } else if (call.equals("PUT change-password")) {
            return changePassword(a, json(body));
        } else if (call.equals("PUT trips/merge")) {
            return merge(a, json(body));
        } else if (method.equals("PUT") && seg.length == 3 && seg[0].equals("trips") && seg[1].equals("unmerge")) {
            return unmerge(a, id(seg[2]));
        } else if (call.equals("PUT generate-trip-pdf")) {
            return export(a, "pdf", "pdfexport", query, json(body));
        } else if (call.equals("PUT exportxml")) {
            return export(a, "xml", "xmlexport", query, json(body));
        } else if (call.equals("PUT exportcsv")) {
            return export(a, "csv", "csvexport", query, json(body));
        } else if (seg[0].equals("userdata") && seg.length == 3 && seg[1].equals("entity")) {
            Item item = item(a, id(seg[2]), null);
            if (method.equals("GET")) {
                return envelope(a, item);
            } else if (method.equals("DELETE")) {
                a.items.remove(item.id);
                a.parts.remove(item.id);
                a.lastDeletion.put(key(item.type, item.payload), tick());
                return MAPPER.createObjectNode();
            }
        } else if (seg[0].equals("userdata") && seg.length >= 2 && TYPES.contains(seg[1])) {
            String type = seg[1];
            if (seg.length == 2 && method.equals("GET")) {
                return list(a, type, query);
            } else if (seg.length == 2 && method.equals("POST")) {
                return envelope(a, create(a, type, json(body)));
            } else if (seg.length == 3 && method.equals("PUT")) {
                return envelope(a, update(a, type, id(seg[2]), json(body)));
            }
        }
        throw new ApiError(404, 0, "no such call: " + call);
    }

    private static JsonNode json(String body) throws IOException {
        JsonNode node = MAPPER.readTree(body.isEmpty() ? "{}" : body);
        if (node == null || !node.isObject()) {
            throw new ApiError(400, 0, "a JSON object is expected");
        }
        return node;
    }

    private static long id(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            throw new ApiError(404, 0, "no entity " + text);
        }
    }

    private static ObjectNode error(int code, String description) {
        ObjectNode answer = MAPPER.createObjectNode();
        answer.putArray("errors").addObject().put("code", code).put("description", description);
        return answer;
    }

    // ---------------------------------------------------------------- user and account calls

    private JsonNode login(JsonNode request, List<String> cookies) {
        Account a = signIn(request.path("email").asText(), request.path("password").asText());
        if (a == null) {
            throw new ApiError(401, 41, "e-mail or password wrong");
        }
        cookies.add("auth_tkt=" + issueToken(a.email()) + "; Path=/");
        return userEnvelope(a, null);
    }

    private JsonNode resetPassword(JsonNode request) {
        String email = request.path("email").asText();
        for (Account a : accounts) {
            if (a.email().equalsIgnoreCase(email)) {
                a.passwordResets.add(StubHttp.iso(tick()));
                return MAPPER.createObjectNode();
            }
        }
        throw new ApiError(404, 15, "e-mail unknown");
    }

    private JsonNode updateUser(Account a, String userId, JsonNode request) {
        if (userId != null && !userId.equals(a.user.path("id").asText())) {
            throw new ApiError(403, 102, "no permission for user " + userId);
        }
        JsonNode user = request.path("user");
        for (String field : Arrays.asList("firstname", "lastname", "gender")) {
            if (user.hasNonNull(field)) {
                a.user.set(field, user.get(field));
            } else {
                a.user.remove(field);
            }
        }
        return userEnvelope(a, null);
    }

    private JsonNode changeEmail(Account a, JsonNode request) {
        String email = request.path("newEmail").asText();
        if (!a.password.equals(request.path("password").asText())) {
            throw new ApiError(400, 32, "password wrong");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(400, 11, "e-mail invalid");
        }
        for (Account other : accounts) {
            if (other != a && other.email().equalsIgnoreCase(email)) {
                throw new ApiError(400, 13, "e-mail already taken");
            }
        }
        a.user.put("email", email);
        return userEnvelope(a, null);
    }

    private JsonNode changePassword(Account a, JsonNode request) {
        if (!a.password.equals(request.path("currentPassword").asText())) {
            throw new ApiError(400, 32, "current password wrong");
        }
        String password = request.path("newPassword").asText();
        if (password.length() < 8) {
            throw new ApiError(400, 21, "password too short");
        }
        a.password = password;
        return MAPPER.createObjectNode();
    }

    private ObjectNode userEnvelope(Account a, ObjectNode statistics) {
        ObjectNode answer = MAPPER.createObjectNode();
        if (a.user.has("created")) {
            answer.set("created", a.user.get("created"));
        }
        ObjectNode user = a.user.deepCopy();
        if (statistics != null) {
            user.set("statistics", statistics);
        }
        answer.set("user", user);
        return answer;
    }

    // ---------------------------------------------------------------- statistics

    private JsonNode allEntities(Account a, JsonNode request) {
        return userEnvelope(a, statistics(a, request, null, null));
    }

    /**
     * With a request (all-entities) each stat carries the entities its query parameter asks for;
     * without one (GET users) only counts, times and distances, trips limited to the date range.
     */
    private ObjectNode statistics(Account a, JsonNode request, Long from, Long to) {
        ObjectNode stats = MAPPER.createObjectNode();
        for (String type : TYPES) {
            JsonNode param = request == null ? null : request.get(type);
            if (!PER_CAR.contains(type)) {
                List<Item> items = items(a, type, null);
                ObjectNode stat = stat(a, type, items);
                if (param != null && !param.isNull()) {
                    stat.set("entities", wrappers(a, select(items, param)));
                }
                stats.set(type, stat);
                continue;
            }
            ArrayNode list = stats.putArray(type);
            for (long carId : carIds(a)) {
                List<Item> items = items(a, type, carId);
                if (type.equals("trip") && (from != null || to != null)) {
                    items = inRange(items, from, to);
                }
                ObjectNode stat = stat(a, type + ":" + carId, items);
                stat.put("carId", carId);
                JsonNode carParam = paramFor(param, carId);
                if (carParam != null) {
                    stat.set("entities", wrappers(a, select(items, carParam)));
                }
                if (type.equals("trip")) {
                    distances(stat, items);
                }
                list.add(stat);
            }
        }
        return stats;
    }

    private static ObjectNode stat(Account a, String key, List<Item> items) {
        ObjectNode stat = MAPPER.createObjectNode();
        stat.put("count", items.size());
        if (a.lastModified.containsKey(key)) {
            stat.put("lastModified", StubHttp.iso(a.lastModified.get(key)));
        }
        if (a.lastDeletion.containsKey(key)) {
            stat.put("lastDeletion", StubHttp.iso(a.lastDeletion.get(key)));
        }
        return stat;
    }

    private static void distances(ObjectNode stat, List<Item> trips) {
        long total = 0;
        long adjustment = 0;
        Map<String, Long> byCategory = new HashMap<>();
        int uncategorized = 0;
        for (Item trip : trips) {
            long meters = trip.payload.path("distanceInMeter").asLong();
            String category = trip.payload.path("category").asText("NEW");
            total += meters;
            adjustment += trip.payload.path("distanceInMeterAdjustment").asLong();
            byCategory.merge(category, meters, Long::sum);
            if (category.equals("NEW")) {
                uncategorized++;
            }
        }
        stat.put("totalDistanceInMeters", total);
        stat.put("totalDistanceInMetersPrivate", byCategory.getOrDefault("PRIVATE", 0L));
        stat.put("totalDistanceInMetersBusiness", byCategory.getOrDefault("BUSINESS", 0L));
        stat.put("totalDistanceInMetersCommute", byCategory.getOrDefault("COMMUTE", 0L));
        stat.put("totalDistanceInMetersAdjustment", adjustment);
        stat.put("uncategorized", uncategorized);
    }

    /** The parameter for this car, else one without a car id (it applies to every car). */
    private static JsonNode paramFor(JsonNode params, long carId) {
        if (params == null || !params.isArray()) {
            return null;
        }
        JsonNode any = null;
        for (JsonNode p : params) {
            long id = p.path("carId").asLong(0);
            if (id == carId) {
                return p;
            } else if (id == 0 && any == null) {
                any = p;
            }
        }
        return any;
    }

    /** modifiedFrom (inclusive), then the page (trips newest first); the result in ascending order. */
    private static List<Item> select(List<Item> items, JsonNode param) {
        Long modifiedFrom = StubHttp.time(param.get("modifiedFrom"));
        List<Item> selected = new ArrayList<>();
        for (Item item : items) {
            if (modifiedFrom == null || item.modified >= modifiedFrom) {
                selected.add(item);
            }
        }
        return page(selected, param.path("pagenumber").asInt(0), param.path("pagesize").asInt(0));
    }

    private static List<Item> page(List<Item> items, int pageNumber, int pageSize) {
        List<Item> sorted = new ArrayList<>(items);
        sorted.sort(ORDER);
        if (pageSize > 0) {
            List<Item> newestFirst = new ArrayList<>(sorted);
            java.util.Collections.reverse(newestFirst);
            int start = Math.min(pageNumber * pageSize, newestFirst.size());
            sorted = new ArrayList<>(newestFirst.subList(start, Math.min(start + pageSize, newestFirst.size())));
            sorted.sort(ORDER);
        }
        return sorted;
    }

    /** Trips by start time, everything else by id. */
    private static final Comparator<Item> ORDER = (x, y) -> {
        if (x.type.equals("trip") && y.type.equals("trip")) {
            return Long.compare(start(x), start(y));
        }
        return Long.compare(x.id, y.id);
    };

    private static long start(Item trip) {
        Long start = StubHttp.time(trip.payload.get("startTimestamp"));
        return start == null ? 0 : start;
    }

    /** from inclusive, to exclusive. */
    private static List<Item> inRange(List<Item> trips, Long from, Long to) {
        List<Item> result = new ArrayList<>();
        for (Item trip : trips) {
            long start = start(trip);
            if ((from == null || start >= from) && (to == null || start < to)) {
                result.add(trip);
            }
        }
        return result;
    }

    private List<Item> items(Account a, String type, Long carId) {
        List<Item> result = new ArrayList<>();
        for (Item item : a.items.values()) {
            if (item.type.equals(type) && (carId == null || item.payload.path("carId").asLong() == carId)) {
                result.add(item);
            }
        }
        return result;
    }

    private List<Long> carIds(Account a) {
        List<Long> ids = new ArrayList<>();
        for (Item item : a.items.values()) {
            if (item.type.equals("car")) {
                ids.add(item.id);
            }
        }
        return ids;
    }

    private ArrayNode wrappers(Account a, List<Item> items) {
        ArrayNode list = MAPPER.createArrayNode();
        for (Item item : items) {
            ObjectNode wrapper = envelope(a, item);
            wrapper.remove("type");
            list.add(wrapper);
        }
        return list;
    }

    private ObjectNode envelope(Account a, Item item) {
        ObjectNode envelope = MAPPER.createObjectNode();
        envelope.put("id", item.id);
        envelope.put("type", item.type);
        envelope.put("created", StubHttp.iso(item.created));
        envelope.put("modified", StubHttp.iso(item.modified));
        envelope.put("owner_id", a.user.path("id").asLong());
        envelope.set("payload", item.payload.deepCopy());
        return envelope;
    }

    // ---------------------------------------------------------------- userdata

    private JsonNode list(Account a, String type, Map<String, String> query) {
        boolean byCar = PER_CAR.contains(type) && query.containsKey("carid");
        List<Item> items = items(a, type, byCar ? Long.parseLong(query.get("carid")) : null);
        if (type.equals("trip")) {
            items = inRange(items, StubHttp.time(query.get("startsfrom")), StubHttp.time(query.get("startsto")));
        }
        items = page(items, intParam(query, "pagenumber"), intParam(query, "pagesize"));
        ArrayNode list = MAPPER.createArrayNode();
        for (Item item : items) {
            list.add(envelope(a, item));
        }
        return list;
    }

    private static int intParam(Map<String, String> query, String name) {
        try {
            return query.containsKey(name) ? Integer.parseInt(query.get(name)) : 0;
        } catch (NumberFormatException e) {
            throw new ApiError(400, 0, "bad " + name);
        }
    }

    private Item item(Account a, long id, String type) {
        Item item = a.items.get(id);
        if (item == null || (type != null && !item.type.equals(type))) {
            throw new ApiError(404, 0, "no " + (type == null ? "entity" : type) + " " + id);
        }
        return item;
    }

    private static ObjectNode payload(String type, JsonNode request) {
        if (request.hasNonNull("type") && !request.get("type").asText().equals(type)) {
            throw new ApiError(400, 0, "type " + request.get("type").asText() + " sent to " + type);
        }
        if (!request.path("payload").isObject()) {
            throw new ApiError(400, 0, "payload missing");
        }
        return clean(request.get("payload"));
    }

    private static ObjectNode clean(JsonNode payload) {
        ObjectNode copy = (ObjectNode) payload.deepCopy();
        copy.remove(CLIENT_FIELDS);
        return copy;
    }

    private Item create(Account a, String type, JsonNode request) {
        ObjectNode payload = payload(type, request);
        if (type.equals("odometerinquiry")) {
            checkOdometer(a, payload);
        }
        Item item = store(a, type, payload);
        if (type.equals("car")) {
            bindSubscription(a, item.id);
        }
        return item;
    }

    private Item store(Account a, String type, ObjectNode payload) {
        Item item = new Item();
        item.id = ++nextId;
        item.type = type;
        item.created = tick();
        item.modified = item.created;
        item.payload = payload;
        a.items.put(item.id, item);
        touch(a.lastModified, item, item.modified);
        return item;
    }

    /** Id 0 stores a new entity (the onboarding sends its first car that way). */
    private Item update(Account a, String type, long id, JsonNode request) {
        if (id == 0) {
            return create(a, type, request);
        }
        Item item = item(a, id, type);
        ObjectNode payload = payload(type, request);
        long now = tick();
        if (type.equals("trip")) {
            for (String field : RECORDED_TRIP_FIELDS) {
                payload.remove(field);
                if (item.payload.has(field)) {
                    payload.set(field, item.payload.get(field).deepCopy());
                }
            }
            logChanges(item.payload, payload, now);
        }
        item.payload = payload;
        item.modified = now;
        touch(a.lastModified, item, now);
        return item;
    }

    private static String key(String type, JsonNode payload) {
        return PER_CAR.contains(type) ? type + ":" + payload.path("carId").asLong() : type;
    }

    private static void touch(Map<String, Long> times, Item item, long when) {
        times.put(key(item.type, item.payload), when);
    }

    /**
     * The plug's activation by code on the server side: the account's first car gets its
     * subscription. A plug registered by the app itself (e-mail login) comes with the app's own.
     */
    private void bindSubscription(Account a, long carId) {
        if (a.activated && a.subscriptionPermissions != null && items(a, "subscription", null).isEmpty()) {
            ObjectNode subscription = MAPPER.createObjectNode();
            subscription.put("carId", carId);
            subscription.set("permissions", a.subscriptionPermissions.deepCopy());
            store(a, "subscription", subscription);
        }
    }

    /**
     * A reading below the first reading plus the driven distance is refused (code 106).
     */
    private void checkOdometer(Account a, ObjectNode inquiry) {
        long carId = inquiry.path("carId").asLong();
        Item first = null;
        for (Item item : items(a, "odometerinquiry", carId)) {
            Long date = StubHttp.time(item.payload.get("inquiryDate"));
            if (first == null || (date != null && date < StubHttp.time(first.payload.get("inquiryDate")))) {
                first = item;
            }
        }
        if (first == null) {
            return;
        }
        long meters = 0;
        for (Item trip : items(a, "trip", carId)) {
            meters += trip.payload.path("distanceInMeter").asLong() + trip.payload.path("distanceInMeterAdjustment").asLong();
        }
        long initialKm = first.payload.path("totalOdometerInKm").asLong();
        long currentKm = initialKm + meters / 1000;
        long insertedKm = inquiry.path("totalOdometerInKm").asLong();
        if (insertedKm < currentKm) {
            throw new ApiError(400, 106, "odometer reading " + insertedKm + " km is below initialOdometerKm " + initialKm
                    + " plus totalDistanceKm " + meters / 1000);
        }
    }

    // ---------------------------------------------------------------- trip changelog

    private static final String[][] LOGGED_FIELDS = {
            {"startAddress", "updatedStartAddress", "oldAddress", "newAddress"},
            {"endAddress", "updatedEndAddress", "oldAddress", "newAddress"},
            {"startCoordinates", "updatedStartCoordinates", "oldAddressCoordinates", "newAddressCoordinates"},
            {"endCoordinates", "updatedEndCoordinates", "oldAddressCoordinates", "newAddressCoordinates"},
            {"contactName", "updatedContactName", "oldValue", "newValue"},
            {"contactCompany", "updatedCompanyName", "oldValue", "newValue"},
            {"reason", "updatedReason", "oldValue", "newValue"},
            {"comment", "updatedComment", "oldValue", "newValue"}};

    private static void logChanges(ObjectNode before, ObjectNode after, long now) {
        String oldCategory = before.path("category").asText("NEW");
        String newCategory = after.path("category").asText("NEW");
        if (!oldCategory.equals(newCategory)) {
            boolean first = oldCategory.equals("NEW");
            for (JsonNode log : after.path("tripChangeLogs")) {
                String type = log.path("changelogType").asText();
                first &= !type.equals("firstCategoryCreated") && !type.equals("categoryUpdated");
            }
            ObjectNode log = addLog(after, now, first ? "firstCategoryCreated" : "categoryUpdated");
            log.put("oldCategory", oldCategory).put("newCategory", newCategory);
        }
        for (String[] f : LOGGED_FIELDS) {
            JsonNode old = before.get(f[0]);
            JsonNode current = after.get(f[0]);
            if (old == null ? current != null : !old.equals(current)) {
                ObjectNode log = addLog(after, now, f[1]);
                if (old != null) {
                    log.set(f[2], old);
                }
                if (current != null) {
                    log.set(f[3], current);
                }
            }
        }
    }

    private static ObjectNode addLog(ObjectNode trip, long when, String type) {
        JsonNode logs = trip.get("tripChangeLogs");
        ArrayNode list = logs instanceof ArrayNode ? (ArrayNode) logs : trip.putArray("tripChangeLogs");
        return list.addObject().put("timeOfChange", StubHttp.iso(when)).put("changelogType", type);
    }

    // ---------------------------------------------------------------- merge and unmerge

    private JsonNode merge(Account a, JsonNode request) {
        List<Item> trips = new ArrayList<>();
        for (JsonNode id : request.path("trip_ids")) {
            trips.add(item(a, id.asLong(), "trip"));
        }
        if (trips.size() < 2) {
            throw new ApiError(400, 0, "at least two trips are merged");
        }
        trips.sort(ORDER);
        Item firstTrip = trips.get(0);
        Item lastTrip = trips.get(trips.size() - 1);
        long carId = firstTrip.payload.path("carId").asLong();
        ObjectNode group = firstTrip.payload.deepCopy();
        long distance = 0;
        long adjustment = 0;
        int count = 0;
        for (Item trip : trips) {
            if (trip.payload.path("carId").asLong() != carId) {
                throw new ApiError(400, 0, "trips of different cars");
            }
            distance += trip.payload.path("distanceInMeter").asLong();
            adjustment += trip.payload.path("distanceInMeterAdjustment").asLong();
            count += Math.max(1, trip.payload.path("mergedTripCount").asInt());
        }
        for (String field : Arrays.asList("endTimestamp", "endAddress", "endCoordinates")) {
            group.remove(field);
            if (lastTrip.payload.has(field)) {
                group.set(field, lastTrip.payload.get(field));
            }
        }
        group.remove(Arrays.asList("contactName", "contactCompany", "contactAddress", "reason", "detour", "comment"));
        group.put("distanceInMeter", distance);
        group.put("distanceInMeterAdjustment", adjustment);
        group.put("category", "NEW");
        group.put("status", 0);
        group.put("mergedTripCount", count);
        group.remove("tripChangeLogs");
        long now = tick();
        addLog(group, now, "newMergeTripCreated");
        for (Item trip : trips) {
            a.items.remove(trip.id);
        }
        a.lastDeletion.put("trip:" + carId, now);
        Item stored = store(a, "trip", group);
        a.parts.put(stored.id, trips);
        return envelope(a, stored);
    }

    private JsonNode unmerge(Account a, long id) {
        Item group = item(a, id, "trip");
        List<Item> parts = a.parts.remove(id);
        if (parts == null) {
            throw new ApiError(400, 0, "trip " + id + " is not a merged trip");
        }
        a.items.remove(id);
        long now = tick();
        a.lastDeletion.put(key("trip", group.payload), now);
        ArrayNode list = MAPPER.createArrayNode();
        for (Item part : parts) {
            addLog(part.payload, now, "tripUnmerged");
            part.modified = now;
            a.items.put(part.id, part);
            touch(a.lastModified, part, now);
            list.add(envelope(a, part));
        }
        return list;
    }

    // ---------------------------------------------------------------- exports

    /**
     * The logbook of one car from "from" to "to" (both inclusive) goes out by e-mail: an empty
     * range gives empty trip_ids, uncategorised trips refuse it with code 81.
     */
    private JsonNode export(Account a, String format, String permission, Map<String, String> query, JsonNode request) {
        long carId = query.containsKey("carid") ? Long.parseLong(query.get("carid")) : request.path("carId").asLong();
        Item subscription = null;
        for (Item s : items(a, "subscription", null)) {
            if (s.payload.path("carId").asLong() == carId) {
                subscription = s;
            }
        }
        if (subscription == null) {
            throw new ApiError(404, 53, "no subscription for car " + carId);
        }
        boolean allowed = false;
        for (JsonNode p : subscription.payload.path("permissions")) {
            allowed |= p.asText().equals(permission);
        }
        if (!allowed) {
            throw new ApiError(403, 0, "the subscription has no " + permission);
        }
        Long from = StubHttp.time(request.get("from"));
        Long to = StubHttp.time(request.get("to"));
        List<Item> trips = inRange(items(a, "trip", carId), from, to == null ? null : to + 1);
        trips.sort(ORDER);
        ArrayNode ids = MAPPER.createArrayNode();
        for (Item trip : trips) {
            if (trip.payload.path("category").asText("NEW").equals("NEW")) {
                throw new ApiError(400, 81, "uncategorised trips in the range");
            }
            ids.add(trip.id);
        }
        ObjectNode answer = MAPPER.createObjectNode();
        answer.set("trip_ids", ids);
        answer.put("status", "ok");
        if (ids.size() > 0) {
            ObjectNode record = request.deepCopy();
            record.put("format", format);
            record.put("email", a.email());
            record.set("trip_ids", ids);
            a.exports.add(record);
        }
        return answer;
    }
}
