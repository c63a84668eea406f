/* Stand-in for the helpdesk ticket API (https://helpdesk.example/api): POST /v2/tickets.json stores the ticket. */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static stubserver.StubHttp.MAPPER;

/**
 * Keeps each posted ticket with its number and creation time, and answers 201 with it.
 * Requests without Basic authorization are refused with 401.
 */
public class HelpdeskServer {

    private final HttpServer server;
    private final List<ObjectNode> tickets = new ArrayList<>();

    public HelpdeskServer() {
        server = StubHttp.start("/api/", this::handle);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    /** The stored tickets, oldest first. */
    public synchronized List<ObjectNode> tickets() {
        List<ObjectNode> copy = new ArrayList<>();
        for (ObjectNode ticket : tickets) {
            copy.add(ticket.deepCopy());
        }
        return copy;
    }

    public synchronized void reset() {
        tickets.clear();
    }

    private void handle(HttpExchange ex) throws IOException {
        String call = ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath();
        String body = StubHttp.body(ex);
        ObjectNode answer = MAPPER.createObjectNode();
        String authorization = ex.getRequestHeaders().getFirst("Authorization");
        if (!call.equals("POST /api/v2/tickets.json")) {
            answer.put("error", "InvalidEndpoint");
            StubHttp.sendJson(ex, 404, answer);
        } else if (authorization == null || !authorization.startsWith("Basic ")) {
            answer.put("error", "Couldn't authenticate you");
            StubHttp.sendJson(ex, 401, answer);
        } else {
            JsonNode request;
            try {
                request = MAPPER.readTree(body);
            } catch (IOException e) {
                request = null;
            }
            if (request == null || !request.path("ticket").isObject()) {
                answer.put("error", "RecordInvalid");
                StubHttp.sendJson(ex, 422, answer);
                return;
            }
            ObjectNode ticket = (ObjectNode) request.get("ticket").deepCopy();
            synchronized (this) {
                // Ids count from 1 and start again after reset(), so they repeat across runs,
                // unlike the real service, which does not reuse ticket ids.
                ticket.put("id", tickets.size() + 1);
                ticket.put("created_at", StubHttp.iso(System.currentTimeMillis()));
                ticket.put("status", "new");
                tickets.add(ticket);
            }
            answer.set("ticket", ticket.deepCopy());
            StubHttp.sendJson(ex, 201, answer);
        }
    }
}
