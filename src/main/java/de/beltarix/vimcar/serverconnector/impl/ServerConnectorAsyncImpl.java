/*
 * Implements the asynchronous server connector on top of OkHttp and Jackson. Each public operation
 * turns its arguments into a transport object or a query string, serializes it to JSON, and passes
 * method, URL and body to executeHttpRequest. That method enqueues the call and reports a
 * CallReturn holding the status code, the body text and any parsed error code. Per-operation
 * callbacks then check for status 200, parse the body into a JSONReturnTransport and map its typed
 * payload onto model entities, copying server id, timestamps and owner onto them before calling
 * the caller's handler. Responses carrying a user with an email update the shared current user and
 * account id, which a successful logout clears together with the cookie store.
 */
package de.beltarix.vimcar.serverconnector.impl;

import android.webkit.CookieSyncManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import de.beltarix.vimcar.model.AdminRole;
import de.beltarix.vimcar.model.Car;
import de.beltarix.vimcar.model.CarEvent;
import de.beltarix.vimcar.model.Configuration;
import de.beltarix.vimcar.model.Contact;
import de.beltarix.vimcar.model.Entity;
import de.beltarix.vimcar.model.EntityWrapper;
import de.beltarix.vimcar.model.OdometerInquiry;
import de.beltarix.vimcar.model.Preference;
import de.beltarix.vimcar.model.Profile;
import de.beltarix.vimcar.model.QueryFilter;
import de.beltarix.vimcar.model.Reason;
import de.beltarix.vimcar.model.Subscription;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.model.User;
import de.beltarix.vimcar.model.UserDataQueryParameters;
import de.beltarix.vimcar.model.UserStatBasic;
import de.beltarix.vimcar.model.UserStatWithCarId;
import de.beltarix.vimcar.model.UserStatistics;
import de.beltarix.vimcar.serverconnector.AsyncServerResponseHandler;
import de.beltarix.vimcar.serverconnector.ServerConnectorAsync;
import de.beltarix.vimcar.serverconnector.ServerConnectorState;
import de.beltarix.vimcar.serverconnector.ServerError;
import de.beltarix.vimcar.serverconnector.ServerErrorCode;
import de.beltarix.vimcar.serverconnector.ServerErrorConnectionFailure;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.joda.time.DateTime;

/**
 * One instance owns one OkHttp client and one cookie manager. Cookies set by any response are
 * therefore sent on every later call through the same instance until logout or resetCookieHandler
 * replaces the store.
 */
public class ServerConnectorAsyncImpl implements ServerConnectorAsync {

    private static final String TAG = ServerConnectorAsyncImpl.class.getName();

    /**
     * Static, so setMediaType on any instance changes the content type of request bodies for every
     * instance in the process.
     */
    private static MediaType media_type = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient client;
    private final String baseServerUrl;
    /**
     * Single Jackson mapper used for every serialization and parse in this class, including the
     * array parsing and the payload re-conversion in find_the_matching_entity.
     */
    private final ObjectMapper mapper = ObjectMapperFactory.createMapper();

    /**
     * When true, each request asks for a gzip response; onResponse inflates the body only when the
     * response's Content-Encoding header is exactly gzip.
     */
    private boolean useGzip = true;
    private boolean logIsOn = true;
    /**
     * Adds full request and response bodies to the log; it only shows anything while logIsOn is
     * also true, because log prints nothing otherwise.
     */
    private boolean logJSON = false;
    /**
     * Appended to the User-Agent header; until setVersionName is called it is null, and string
     * concatenation puts the text null into the header.
     */
    private String versionName;
    /**
     * Supplied by the caller and only returned by getState; nothing in this class reads or changes
     * it.
     */
    private final ServerConnectorState state;

    /**
     * Read once per request into callAsync, so toggling it affects only requests started
     * afterwards.
     */
    private boolean callbackInSeparateThread = false;
    
    /**
     * Set by call_server and readAllEntities when a response carries a user with a non-null email,
     * and cleared by a successful logout; account_userid stays 0 while no account is known.
     */
    private User current_user = null;
    private long account_userid = 0;

    public String getBaseServerUrl() {
        return baseServerUrl;
    }

    /**
     * serverUrl is used as a plain string prefix, so it must end with a slash for paths such as
     * userdata/trip to form valid URLs; the cookie handler is installed before any request can be
     * sent.
     */
    public ServerConnectorAsyncImpl(String serverUrl, ServerConnectorState state) {
        this.baseServerUrl = serverUrl;
        this.client = new OkHttpClient();
        this.resetCookieHandler();
        this.state = state;
    }

    /**
     * Result of one HTTP exchange passed from executeHttpRequest to the per-operation callbacks:
     * httpCode is the status and json the raw or inflated body text. The error code and
     * description are filled only for non-200 responses whose body parses with a non-empty errors
     * array. iox is set only by the blocking executeHttpRequest on failure.
     */
    public class CallReturn {
        public int httpCode;
        public int vimcarErrorCode;
        public String vimcarErrorDescription;
        public String json;
        public IOException iox;
    }

    /**
     * Builds the query string for export transports from their ids, treating 0 as absent. For
     * example, a PDF transport with subscription id 5 and car id 9 yields
     * ?subscriptionid=5&carid=9, and with only car id 9 it yields ?carid=9. Any other transport,
     * or ids that are all 0, yield an empty string.
     */
    private String getAdditionalURLParameter(JSONTransport j) {
        // The CSV transport contributes only its car id; it has no subscription parameter.
        if (j instanceof JSONTrip2CSVTransport) {
            JSONTrip2CSVTransport t = (JSONTrip2CSVTransport) j;
            long c = t.getCarId();
            if (c != 0) {
                return "?carid=" + c;
            }
        }
        if (j instanceof JSONTrip2PDFTransport) {
            JSONTrip2PDFTransport t = (JSONTrip2PDFTransport) j;
            long s = t.getSubscriptionId();
            long c = t.getCarId();
            if (s != 0 && c != 0) {
                return "?subscriptionid=" + s + "&carid=" + c;
            } else if (s != 0) {
                return "?subscriptionid=" + s;
            } else if (c != 0) {
                return "?carid=" + c;
            }
        }
        if (j instanceof JSONTrip2XMLTransport) {
            JSONTrip2XMLTransport t = (JSONTrip2XMLTransport) j;
            long s = t.getSubscriptionId();
            long c = t.getCarId();
            if (s != 0 && c != 0) {
                return "?subscriptionid=" + s + "&carid=" + c;
            } else if (s != 0) {
                return "?subscriptionid=" + s;
            } else if (c != 0) {
                return "?carid=" + c;
            }
        }

        return "";
    }

    /**
     * Shared path for operations that send a transport object: serialize it, send it to
     * baseServerUrl plus its RESTpath plus any export parameters, and on status 200 parse the body
     * to check it and pick up a user. The caller's handler receives the raw JSON string, not the
     * parsed object.
     */
    private void call_server(final JSONTransport json_transport, final AsyncServerResponseHandler<String> handler) {

        final String json_body = this.object_to_json(json_transport);
        // A serialization failure is reported right away on the calling thread, before any request
        // is made.
        if (json_body == null) {
            handler.onFailure(null, new ServerErrorConnectionFailure("malformed JSON request"));
        } else {
            final String params = this.getAdditionalURLParameter(json_transport);
            this.executeHttpRequest(json_transport.method.toString(), baseServerUrl + json_transport.RESTpath + params, json_body, new AsyncServerResponseHandler<CallReturn>() {

                @Override
                public void onSuccess(CallReturn cr) {

                    // A non-200 response hands its body to the failure callback, so callers can
                    // inspect the server's error JSON; handleHttpFaultCode instead passes null
                    // there.
                    if (cr.httpCode != 200) {
                        ServerError err = new ServerErrorCode("server response for RESTPATH: " + json_transport.RESTpath + params, cr.httpCode, cr.vimcarErrorCode, cr.vimcarErrorDescription);
                        log("server JSON: " + cr.json);
                        handler.onFailure(cr.json, err);
                    } else {
                        JSONReturnTransport ret = json_to_object(cr.json, JSONReturnTransport.class);
                        if (ret == null) {
                            handler.onFailure(cr.json, new ServerErrorConnectionFailure("malformed JSON"));
                        } else {

                            // Any response carrying a user refreshes account state, with the
                            // wrapper's created time copied onto the user. Only a user with an
                            // email replaces current_user, so a user object without an email
                            // leaves the logged-in account unchanged.
                            User user = ret.getUser();
                            if (user != null) {
                                user.setCreated(ret.getCreated());
                                if (user.getEmail() != null) {
                                    current_user = user;
                                    account_userid = user.getId();
                                }
                            }

                            handler.onSuccess(cr.json);
                        }
                    }

                }

                @Override
                public void onFailure(CallReturn response, ServerError throwable) {
                    // Transport-level failures carry no CallReturn, so the caller gets a null
                    // body.
                    handler.onFailure(null, throwable);
                }
            });
        }
    }

    @Override
    public void register(String email, String password, String firstname, String lastname, User.Gender gender, AsyncServerResponseHandler<String> handler) {
        call_server(new JSONRegisterTransport(email, password, firstname, lastname, gender), handler);
    }

    @Override
    public void login(String email, String password, AsyncServerResponseHandler<String> handler) {
        // Any cookies the login response sets are kept by the client's cookie manager and sent on
        // later calls; the returned user becomes the current user in call_server.
        call_server(new JSONLoginTransport(email, password), handler);
    }

    @Override
    public void updateEmail(String newEmail, String password, AsyncServerResponseHandler<String> handler) {
        call_server(new JSONChangeEMailTransport(newEmail, password), handler);
    }

    @Override
    public void updatePassword(String currentPassword, String newPassword, AsyncServerResponseHandler<String> handler) {
        call_server(new JSONChangePasswordTransport(currentPassword, newPassword), handler);
    }

    @Override
    public void resetPassword(String email, AsyncServerResponseHandler<String> handler) {
        call_server(new JSONResetPasswordTransport(email), handler);
    }

    /**
     * Local session state is cleared only after the server confirms the logout; on failure the
     * user, the account id and the cookies stay as they were.
     */
    @Override
    public void logout(final AsyncServerResponseHandler<String> handler) {
        call_server(new JSONLogoutTransport(), new AsyncServerResponseHandler<String>() {

            @Override
            public void onSuccess(String response) {
                log("logout succeeded " + response);
                current_user = null;
                account_userid = 0;
                // Replacing the cookie manager drops every cookie the client held, including those
                // added through setCookie; WebView cookies are not touched.
                resetCookieHandler();
                handler.onSuccess(response);
            }

            @Override
            public void onFailure(String response, ServerError throwable) {
                log("logout failed " + response + " " + throwable);
                handler.onFailure(response, throwable);
            }
        });
    }

    @Override
    public <T extends Entity> void create(T entity, AsyncServerResponseHandler<T> handler) {
        // Creates the entity for the logged-in account by delegating with no target user id.
        this.adminCreate(entity, null, handler);
    }

    /**
     * Posts the entity to userdata/ followed by its lowercase simple class name, optionally adding
     * ?userid= to act for another account. For example, a Trip created for user 42 goes to
     * userdata/trip?userid=42.
     */
    public <T extends Entity> void adminCreate(final T entity, final String for_user_id, final AsyncServerResponseHandler<T> handler) {
        // Id 0 because the server assigns the id; this transport is only serialized as the body,
        // and the URL is built separately below.
        final JSONEntityTransport et = new JSONEntityTransport(JSONTransport.HttpMethod.POST, 0, this.getCRUDTypeForClass(entity.getClass()), entity);

        final String json_body = object_to_json(et);
        if (json_body == null) {
            handler.onFailure(null, new ServerErrorConnectionFailure("malformed JSON request"));
        } else {
            this.executeHttpRequest(et.method.toString(), baseServerUrl + "userdata/" + this.getCRUDTypeForClass(entity.getClass())
                + (for_user_id != null ? "?userid=" + for_user_id : ""), json_body, new AsyncServerResponseHandler<CallReturn>() {

                @Override
                public void onSuccess(CallReturn cr) {
                    if (!handleHttpFaultCode(cr, handler)) {
                        JSONReturnTransport ret = json_to_object(cr.json, JSONReturnTransport.class);
                        if (ret == null) {
                            handler.onFailure(null, new ServerErrorConnectionFailure("malformed JSON"));
                        } else {
                            // The caller's object is updated in place with server id, times and
                            // creator, so references held elsewhere see them, while the handler
                            // receives the freshly parsed copy.
                            T ret_ent = find_the_matching_entity(ret);
                            entity.setServerId(ret_ent.getServerId());
                            entity.setServerCreationTime(ret_ent.getServerCreationTime());
                            entity.setServerModifiedTime(ret_ent.getServerModifiedTime());
                            entity.setCreatorUserId(ret_ent.getCreatorUserId());
                            log("setting id, creation time and modified time of an entity");
                            handler.onSuccess(ret_ent);
                        }
                    }
                }

                @Override
                public void onFailure(CallReturn response, ServerError throwable) {

                    handler.onFailure(null, throwable);
                }

            });
        }
    }

    /**
     * Reads by id through the generic entity path. The concrete class is chosen from the type
     * field in the response, so T must match what the server returns. A mapping failure ends in
     * onSuccess with null rather than onFailure.
     */
    @Override
    public <T extends Entity> void read(long entity_id, final AsyncServerResponseHandler<T> handler) {
        final JSONEntityTransport et = new JSONEntityTransport(JSONTransport.HttpMethod.GET, entity_id, "entity", null);

        this.executeHttpRequest(et.method.toString(), baseServerUrl + et.RESTpath + "/" + et.getId(), null, new AsyncServerResponseHandler<CallReturn>() {

            @Override
            public void onSuccess(CallReturn cr) {
                if (!handleHttpFaultCode(cr, handler)) {
                    T entity = find_the_matching_entity_in_string(cr.json);
                    handler.onSuccess(entity);
                }
            }

            @Override
            public void onFailure(CallReturn response, ServerError throwable) {
                handler.onFailure(null, throwable);
            }

        });

    }

    /**
     * Parses a JSON array of return wrappers, converts each with find_the_matching_entity and
     * drops those that yield null. Any parse error gives an empty immutable list instead of a
     * failure callback.
     */
    private <T extends Entity> List<T> find_the_matching_entity_array(String json_return_transport_string, Class<T> entity_type) {
        List<T> list;
        try {
            long now = System.currentTimeMillis();
            JSONReturnTransport ret[] = null;

            // The Trip, Contact and Reason wrapper subclasses let Jackson type the payload
            // directly; other types are read with the base wrapper and converted one by one
            // afterwards.
            if (entity_type.equals(Trip.class)) {
                ret = mapper.readValue(json_return_transport_string, JSONReturnTripTransport[].class);
            } else if (entity_type.equals(Contact.class)) {
                ret = mapper.readValue(json_return_transport_string, JSONReturnContactTransport[].class);
            } else if (entity_type.equals(Reason.class)) {
                ret = mapper.readValue(json_return_transport_string, JSONReturnReasonTransport[].class);
            } else {
                ret = mapper.readValue(json_return_transport_string, JSONReturnTransport[].class);
            }

            // Parse time is logged in seconds, so 1500 ms shows as 1.5s.
            log("done parsing " + json_return_transport_string.length() + " in " + (System.currentTimeMillis() - now) / 1000.0 + "s");

            list = new ArrayList<T>();
            for (JSONReturnTransport tr : ret) {
                T entity = find_the_matching_entity(tr);
                if (entity != null) {
                    list.add(entity);
                }
            }
            log("found " + list.size() + " entities of type " + entity_type.getSimpleName());
        } catch (Exception e) {
            log("failed to find a matching entity array in payload " + json_return_transport_string);
            e.printStackTrace();
            list = Collections.emptyList();
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private <T extends Entity> T find_the_matching_entity(JSONReturnTransport ret) {
        T entity=null;
        try {
            String type = ret.getType();
            if (type.equals(this.getCRUDTypeForClass(Contact.class))) {
                try {
                    // Because of erasure, this cast only checks that the payload is an Entity; a
                    // payload Jackson left as a generic map fails it and is converted to the
                    // target class through JSON instead.
                    entity = (T) ret.getPayload();
                } catch (ClassCastException e) {
                    entity = mapper.readValue(object_to_json(ret.getPayload()), (Class<T>)Contact.class);
                }
            } else if (type.equals(this.getCRUDTypeForClass(Trip.class))) {
                try {
                    entity = (T) ret.getPayload();
                } catch (ClassCastException e) {
                    entity = mapper.readValue(object_to_json(ret.getPayload()), (Class<T>)Trip.class);
                }
            } else if (type.equals(this.getCRUDTypeForClass(Reason.class))) {
                try {
                    entity = (T) ret.getPayload();
                } catch (ClassCastException e) {
                    entity = mapper.readValue(object_to_json(ret.getPayload()), (Class<T>)Reason.class);
                }
            } else if (type.equals(this.getCRUDTypeForClass(Profile.class))) {
                // Types without a specialized wrapper always arrive untyped, so the payload is
                // re-serialized and read back as the target class.
                entity = mapper.readValue(object_to_json(ret.getPayload()), (Class<T>)Profile.class);
            } else if (type.equals(this.getCRUDTypeForClass(Car.class))) {
                entity = mapper.readValue(object_to_json(ret.getPayload()), (Class<T>)Car.class);
            } else if (type.equals(this.getCRUDTypeForClass(Configuration.class))) {
                entity = mapper.readValue(object_to_json(ret.getPayload()), (Class<T>)Configuration.class);
            } else if (type.equals(this.getCRUDTypeForClass(Subscription.class))) {
                entity = mapper.readValue(object_to_json(ret.getPayload()), (Class<T>)Subscription.class);
            } else if (type.equals(this.getCRUDTypeForClass(OdometerInquiry.class))) {
                entity = mapper.readValue(object_to_json(ret.getPayload()), (Class<T>)OdometerInquiry.class);
            } else if (type.equals(this.getCRUDTypeForClass(CarEvent.class))) {
                entity = mapper.readValue(object_to_json(ret.getPayload()), (Class<T>)CarEvent.class);
            } else if (type.equals(this.getCRUDTypeForClass(Preference.class))) {
                entity = mapper.readValue(object_to_json(ret.getPayload()), (Class<T>)Preference.class);
            }

            // The entity was just parsed from the payload, so an id, server time or client-side
            // flag already set there means the server echoed client fields. This only logs; the
            // server fields are overwritten just below.
            if (entity.getId() != 0 || entity.getServerId() != 0
                    || entity.getServerCreationTime() != null || entity.getServerModifiedTime() != null) {
                log("WARNING: server is bouncing entity ids back to the client");
            } else if (entity.getClientDeleted() | entity.getClientModified() | (entity.getClientModifiedTime() != null)) {
                log("WARNING: server is bouncing entity ids back to the client");
            }

            // Server id, times and owner come from the wrapper, not from the payload.
            entity.setServerId(ret.getId());
            entity.setServerCreationTime(ret.getCreated());
            entity.setServerModifiedTime(ret.getModified());
            entity.setCreatorUserId(ret.getOwner_id());
        } catch (Exception e) {
            log("failed to find a matching entity in payload " + e);
            log("JSON "+object_to_json(ret.getPayload()));   
            e.printStackTrace();            
            return null;    
        }
        return entity;
    }

    @SuppressWarnings("unchecked")
    private <T extends Entity> T find_the_matching_entity_in_string(String json_return_transport_string) {
        T entity=null;
        try {
            JSONReturnTransport ret = json_to_object(json_return_transport_string, JSONReturnTransport.class);
            entity = find_the_matching_entity(ret);
        } catch (Exception e) {
            log("failed to find a matching entity in payload " + json_return_transport_string);
            e.printStackTrace(); 
        }
        return entity;
    }

    @Override
    public <T extends Entity> void readByType(Class<T> entity_type, QueryFilter queryFilter, AsyncServerResponseHandler<List<T>> handler) {
        this.adminReadByType(entity_type, queryFilter, null, handler);
    }

    /**
     * The filter's toString is used verbatim and must carry its own leading ?, because userid is
     * joined to it with &. For example, no filter and user 42 give userdata/car?userid=42; with
     * neither, the URL is just userdata/car.
     */
    public <T extends Entity> void adminReadByType(final Class<T> entity_type, final QueryFilter queryFilter, String for_userid,
        final AsyncServerResponseHandler<List<T>> handler) {
        String param_str = null;
        if (queryFilter != null) {
            param_str = queryFilter.toString();
        }
        if (for_userid != null) {
            if (param_str == null) {
                param_str = "?";
            } else {
                param_str += "&";
            }
            param_str += "userid=" + for_userid;
        }
        if (param_str == null) {
            param_str = "";
        }
        this.executeHttpRequest(JSONTransport.HttpMethod.GET.toString(), baseServerUrl + "userdata/" + this.getCRUDTypeForClass(entity_type) + param_str, null,
            new AsyncServerResponseHandler<CallReturn>() {

                @Override
                public void onSuccess(CallReturn cr) {

                    if (!handleHttpFaultCode(cr, handler)) {
                        List<T> ents = find_the_matching_entity_array(cr.json, entity_type);
                        // Results are sorted in place, by start time for trips or by inquiry date
                        // for odometer inquiries; other types keep server order.
                        sortIfTrips(ents);
                        sortIfInquiries(ents);
                        handler.onSuccess(ents);
                    }
                }

                @Override
                public void onFailure(CallReturn response, ServerError throwable) {
                    handler.onFailure(null, throwable);
                }

            });
    }
    
    /**
     * Detects trips by the first element only and sorts ascending by start timestamp. A comparison
     * that throws, such as one on a null timestamp, counts the two as equal, and the stable sort
     * then keeps their order.
     */
    private <T extends Entity> void sortIfTrips (List<T> trips) {
        if (trips!=null && trips.size()>=1 && trips.get(0) instanceof Trip) {
            log("sorting "+trips.size()+" trips");
            Collections.sort(trips, new Comparator<T>() {
                public int compare(T o1, T o2) {
                    int i = 0;
                    try {
                        i = ((Trip)o1).getStartTimestamp().compareTo(((Trip)o2).getStartTimestamp()); 
                    } catch (Exception e) {                        
                    }
                    return i;
                }        
            });
        }
    }

    /**
     * Same scheme as sortIfTrips, keyed on the inquiry date of odometer inquiries.
     */
    private <T extends Entity> void sortIfInquiries (List<T> inqs) {
        if (inqs!=null && inqs.size()>=1 && inqs.get(0) instanceof OdometerInquiry) {
            log("sorting "+inqs.size()+" inquiries");
            Collections.sort(inqs, new Comparator<T>() {
                public int compare(T o1, T o2) {
                    int i = 0;
                    try {
                        i = ((OdometerInquiry)o1).getInquiryDate().compareTo(((OdometerInquiry)o2).getInquiryDate()); 
                    } catch (Exception e) {                        
                    }
                    return i;
                }        
            });
        }
    }

    @Override
    public <T extends Entity> void update(final T entity, final AsyncServerResponseHandler<T> handler) {

        // Addresses the entity by its server id, so it must already exist on the server; an unset
        // id of 0 would address userdata/type/0.
        final JSONEntityTransport et = new JSONEntityTransport(JSONTransport.HttpMethod.PUT, entity.getServerId(), this.getCRUDTypeForClass(entity.getClass()), entity);
        String json_body = object_to_json(et);
        if (json_body == null) {
            handler.onFailure(null, new ServerErrorConnectionFailure("malformed JSON request"));
        } else {
            this
                .executeHttpRequest(et.method.toString(), baseServerUrl + "userdata/" + this.getCRUDTypeForClass(entity.getClass()) + "/" + et.getId(),
                    json_body, new AsyncServerResponseHandler<CallReturn>() {

                        @Override
                        public void onSuccess(CallReturn cr) {

                            if (!handleHttpFaultCode(cr, handler)) {
                                JSONReturnTransport ret = json_to_object(cr.json, JSONReturnTransport.class);

                                if (ret == null) {
                                    handler.onFailure(null, new ServerErrorConnectionFailure("malformed JSON"));
                                } else {
                                    T ret_ent = find_the_matching_entity(ret);
                                    entity.setServerModifiedTime(ret.getModified());
                                    log("updating the modified timestamp of an entity " + ret.getModified());
                                    handler.onSuccess(ret_ent);
                                }
                            }

                        }

                        @Override
                        public void onFailure(CallReturn response, ServerError throwable) {
                            handler.onFailure(null, throwable);
                        }

                    });
        }
    }

    @Override
    public void delete(long entity_id, final AsyncServerResponseHandler<String> handler) {
        final JSONEntityTransport et = new JSONEntityTransport(JSONTransport.HttpMethod.DELETE, entity_id, "entity", null);

        this.executeHttpRequest(et.method.toString(), baseServerUrl + et.RESTpath + "/" + et.getId(), null, new AsyncServerResponseHandler<CallReturn>() {

            @Override
            public void onSuccess(CallReturn cr) {
                if (cr.httpCode != 200) {
                    handler.onFailure(cr.json, new ServerErrorCode("delete failed", cr.httpCode,cr.vimcarErrorCode, cr.vimcarErrorDescription));
                } else {
                    handler.onSuccess(cr.json);
                }
            }

            @Override
            public void onFailure(CallReturn response, ServerError throwable) {
                handler.onFailure(null, throwable);
            }

        });
    }

    @Override
    public void merge(List<Trip> trips, final AsyncServerResponseHandler<Trip> handler) {
        // Only the server ids are sent, in list order; the handler receives the merged trip parsed
        // from the response, or null if it cannot be mapped.
        ArrayList<Long> trip_ids = new ArrayList<Long>();
        for (Trip t : trips)
            trip_ids.add(t.getServerId());
        call_server(new JSONMergeTransport(trip_ids), new AsyncServerResponseHandler<String>() {

            @Override
            public void onSuccess(String response) {
                Trip ent = find_the_matching_entity_in_string (response);
                handler.onSuccess(ent);
            }

            @Override
            public void onFailure(String response, ServerError throwable) {
                handler.onFailure(null, throwable);
            }
        });
    }

    @Override
    public void unmerge(final long trip_id, final AsyncServerResponseHandler<List<Trip>> handler) {
        this.executeHttpRequest(JSONTransport.HttpMethod.PUT.toString(), baseServerUrl + "trips/unmerge/" + trip_id, null, new AsyncServerResponseHandler<CallReturn>() {

            @Override
            public void onSuccess(CallReturn cr) {
                if (!handleHttpFaultCode(cr, handler)) {
                    List<Trip> ret = Collections.emptyList();
                    ret = find_the_matching_entity_array(cr.json, Trip.class);
                    Collections.sort(ret, new Comparator<Trip>() {
                        public int compare(Trip o1, Trip o2) {
                            int i = 0; 
                            try {
                                i = o1.getStartTimestamp().compareTo(o2.getStartTimestamp());
                            } catch (Exception e) {
                            }
                            return i;
                        }            
                    });
                    handler.onSuccess(ret);
                }
            }

            @Override
            public void onFailure(CallReturn response, ServerError throwable) {
                handler.onFailure(null, throwable);
            }

        });
    }

    @Override
    public <T extends Entity> String getCRUDTypeForClass(Class<T> c) {
        return c == null ? null : (c.getSimpleName().toLowerCase());
    }

    @Override
    public long loggedInAsUserId() {
        return account_userid;
    }

    @Override
    public User loggedInAs() {
        return current_user;
    }

    /**
     * Installs a fresh in-memory cookie manager that accepts every cookie, discarding all cookies
     * the previous one held; setCookie later writes into this same manager.
     */
    private void resetCookieHandler() {
        final CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        client.setCookieHandler(cookieManager);
    }

    /**
     * Blocking variant: it waits on a latch for the asynchronous call and copies its status and
     * body into a fresh CallReturn, but not the error code fields. If no answer arrives within 60
     * seconds, or the wait is interrupted, the returned object keeps its defaults: status 0 and
     * null body.
     */
    public CallReturn executeHttpRequest(final String method, final String url, final String json) {
        final CountDownLatch latch = new CountDownLatch(1);
        final CallReturn crr = new CallReturn();
        executeHttpRequest (method, url, json, new AsyncServerResponseHandler<CallReturn>() {
            @Override
            public void onSuccess(CallReturn response) {
                crr.httpCode = response.httpCode;
                crr.json = response.json;
                latch.countDown();
            }

            @Override
            public void onFailure(CallReturn response, ServerError throwable) {
                // The asynchronous variant passes a null response to every failure it reports, so
                // in practice httpCode stays 0 here and only iox is set.
                crr.iox = new IOException(throwable);
                if (response != null) {
                    crr.httpCode = response.httpCode;
                }
                latch.countDown();
            }
        });
        try {
            latch.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
        }
        return crr;
    }
    
    /**
     * Builds and enqueues one request. Method names match either a lowercase literal or the enum's
     * toString, and anything unrecognised falls back to GET. Success is reported for any HTTP
     * status once the body has been read; only I/O errors reach onFailure, so callers must check
     * httpCode themselves.
     */
    public void executeHttpRequest(final String method, final String url, final String json, final AsyncServerResponseHandler<CallReturn> callback) {

        log(method + " " +((json ==null) ? 0 : json.length()) + " bytes to URL: " + url);
        // Captured now, so a later setCallbackInSeparateThread does not change how this request's
        // response is delivered.
        final boolean callAsync = callbackInSeparateThread;

        if (logJSON) {
            log("sending JSON body " + json);
        }
        RequestBody body;
        if (json != null) {
            body = RequestBody.create(media_type, json);
        } else {
            // POST and PUT always get a body, an empty one if there is no JSON
            body = RequestBody.create(media_type, "");
        }

        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        // GET never attaches the body and DELETE is sent without one, so the JSON only goes out
        // with POST and PUT.
        if (method.equals("post") || method.equals(JSONTransport.HttpMethod.POST.toString())) {
            requestBuilder.post(body);
        } else if (method.equals("put") || method.equals(JSONTransport.HttpMethod.PUT.toString())) {
            requestBuilder.put(body);
        } else if (method.equals("delete") || method.equals(JSONTransport.HttpMethod.DELETE.toString())) {
            requestBuilder.delete();
        } else {
            requestBuilder.get();
        }

        // OkHttp inflates gzip transparently only when it adds Accept-Encoding itself. Setting the
        // header here means the response arrives compressed and is inflated in onResponse.
        if (useGzip) {
            requestBuilder.addHeader("Accept-Encoding", "gzip");
        }
        requestBuilder.addHeader("User-Agent", "vimcar Android " + versionName);

        final Request request = requestBuilder.build();

        client.newCall(request).enqueue(new Callback() {

            /**
             * Reads the stream fully and decodes it with the given encoding.
             * 
             * @throws IOException
             */
            private String readFully(InputStream inputStream, String encoding) throws IOException {
                return new String(readFully(inputStream), encoding);
            }

            // Copies the stream in 1024-byte chunks until end of stream, holding the whole body in
            // memory.
            private byte[] readFully(InputStream inputStream) throws IOException {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int length = 0;
                while ((length = inputStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, length);
                }
                return baos.toByteArray();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final CallReturn callReturn = new CallReturn();

                callReturn.httpCode = response.code();
                
                final String contentEncoding = response.header("Content-Encoding");
                boolean zipped = false;
                try {
                    // The header must equal gzip exactly; any other value, including different
                    // letter case, is read as plain text.
                    if (contentEncoding != null && contentEncoding.equals("gzip")) {
                        zipped = true;
                        final InputStream byteStream = response.body().byteStream();
                        GZIPInputStream gzipStream = new GZIPInputStream(byteStream);                                                               
                        // The inflated bytes are decoded as UTF-8 whatever charset the response
                        // headers name.
                        callReturn.json = readFully(gzipStream, "UTF-8");
                        gzipStream.close();
                        byteStream.close();
                    } else {
                        // OkHttp's string() decodes using the Content-Type charset, or UTF-8 if
                        // none is given, and closes the body.
                        callReturn.json = response.body().string();
                    }
                } catch (IOException e) {
                    // A failure while reading the body is reported as a connection failure even
                    // though a status code was received.
                    log("failed to read response body, " + method + " to URL: " + url);
                    callback.onFailure(null, new ServerErrorConnectionFailure("io ex " + e));
                    return;
                }

                // Error bodies are parsed so that the first entry of the errors array supplies the
                // error code and description. If parsing fails, those fields stay 0 and null and
                // the raw body remains in json.
                if (callReturn.httpCode != 200) {
                    // try to parse the error
                    JSONReturnTransport transport = json_to_object(callReturn.json, JSONReturnTransport.class);
                    if (transport != null) {
                        JSONReturnError errors[] = transport.getErrors();
                        if (errors != null && errors.length > 0) {
                            callReturn.vimcarErrorCode = errors[0].getCode();
                            callReturn.vimcarErrorDescription = errors[0].getDescription();
                        }
                    }
                }

                log(method + " with status " + callReturn.httpCode + " to " + url + " returned " + ((callReturn.json != null) ? callReturn.json.length() : 0)
                    + (zipped ? " deflated" : "")+" bytes.");
                if (logJSON) {
                    log("return JSON body " + callReturn.json);
                }

                // With callAsync, the handler runs on a new thread for each response, so the
                // OkHttp callback thread is released once that thread starts; otherwise the
                // handler runs directly on the callback thread.
                if (callAsync) {
                    Thread t = new Thread() {
                        @Override
                        public void run() {
                            callback.onSuccess(callReturn);                            
                        }
                    };
                    t.start();
                } else {
                    callback.onSuccess(callReturn);
                }

            }

            @Override
            public void onFailure(Request request, IOException e) {
                // Network errors, cancellations and timeouts arrive here with no status code.
                log("no response from server, " + method + " to URL: " + url);
                callback.onFailure(null, new ServerErrorConnectionFailure("io ex " + e));
            }

        });

    }

    /**
     * Replaces the static media type, so the change applies to requests from every instance.
     */
    public void setMediaType(String mediaType) {
        media_type = MediaType.parse(mediaType);
    }

    /**
     * Returns null instead of throwing when Jackson cannot parse the text, logging the text and
     * the error; callers test for null to report malformed JSON.
     */
    private <T> T json_to_object(String json, Class<T> type) {
        T object_obj;
        try {
            object_obj = mapper.readValue(json, type);
        } catch (IOException e) {
            String str = "malformed JSON response " + json + " " + e;
            log(str);
            object_obj = null;
        }
        return object_obj;
    }

    /**
     * Serializes with the shared mapper and returns null on failure, so callers can report a
     * malformed request before anything is sent.
     */
    private String object_to_json(Object object) {
        String json_str;
        try {
            StringWriter string_writer = new StringWriter();
            mapper.writeValue(string_writer, object);
            json_str = string_writer.toString();
            string_writer.close();
        } catch (IOException e) {
            String str = "malformed JSON request " + object + " " + e;
            log(str);
            json_str = null;
        }
        return json_str;
    }

    /**
     * Prints to standard output prefixed with a Joda timestamp; nothing is printed while logIsOn
     * is false.
     */
    private void log(String l) {
        if (logIsOn)
            System.out.println (new DateTime() + " " + l);
    }

    /**
     * Takes effect in the User-Agent header of the next request built.
     */
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public void setUseGzip(boolean onOff) {
        this.useGzip = onOff;

    }

    @Override
    public void setLogHttp(boolean onOff) {
        this.logIsOn = onOff;
    }

    @Override
    public void setLogJSON(boolean onOff) {
        this.logJSON = onOff;
    }

    /**
     * Returns true after reporting a non-200 status to the handler, so callers go on only when it
     * returns false. Unlike call_server, it passes a null body and puts the body text into the
     * error message instead.
     */
    private boolean handleHttpFaultCode(CallReturn cr, AsyncServerResponseHandler<?> handler) {
        if (cr.httpCode != 200) {
            handler.onFailure(null, new ServerErrorCode("call failed " + cr.json, cr.httpCode,cr.vimcarErrorCode, cr.vimcarErrorDescription));
            return true;
        }
        return false;
    }
    
    @Override
    public ServerConnectorState getState() {
        return this.state;
    }

    @Override
    public void exportTrips2PDF(DateTime fromDate, DateTime toDate, String renderTemplateId, long carId, AsyncServerResponseHandler<String> handler) {
        // The subscription id is fixed at 0 here, so the export query carries at most the car id.
        JSONTrip2PDFTransport exp = new JSONTrip2PDFTransport(fromDate, toDate, renderTemplateId, 0, carId);
        call_server(exp, handler);
    }

    /**
     * Goes through call_server, so if the response carries a user with an email, that user becomes
     * the current user.
     */
    public void cloneAccount(final long userid, final String new_username, final String new_password, final AsyncServerResponseHandler<String> handler) {
        JSONCloneTransport transport = new JSONCloneTransport(userid, new_username, new_password);
        call_server(transport, handler);
    }

    @Override
    public void exportTrips2CSV(DateTime fromDate, DateTime toDate, long carId, AsyncServerResponseHandler<String> handler) {
        JSONTrip2CSVTransport exp = new JSONTrip2CSVTransport(fromDate, toDate, carId);
        call_server(exp, handler);
    }

    @Override
    public void exportTrips2XML(DateTime fromDate, DateTime toDate, String formatIdentifier, long carId, AsyncServerResponseHandler<String> handler) {
        // As with the PDF export, the subscription id is 0 and only a non-zero car id reaches the
        // query.
        JSONTrip2XMLTransport exp = new JSONTrip2XMLTransport(fromDate, toDate, formatIdentifier, 0, carId);
        call_server(exp, handler);
    }
    
    @Override
    public <T extends Entity> void resetStatistics(Set<Class<T>> types, AsyncServerResponseHandler<String> handler) {
        Set<String> s_types = new HashSet<String>();
        if (types!=null) {
            for (Class<T> type:types) {
                s_types.add(this.getCRUDTypeForClass(type));
            }
        }
        JSONResetStatistics reset = new JSONResetStatistics(s_types);
        call_server(reset, handler);
    }

    @Override
    public boolean setCallbackInSeparateThread(boolean callbackInSeparateThread) {
        boolean ret = this.callbackInSeparateThread;
        this.callbackInSeparateThread  =callbackInSeparateThread;
        return ret;
    }

    /**
     * Uses an anonymous JSONTransport subclass whose path already includes the userid query.
     * call_server still serializes this object as a body, which executeHttpRequest drops for GET.
     * The handler receives the global roles from the parsed response.
     */
    public void adminReadRoles(String for_userid, final AsyncServerResponseHandler<Set<AdminRole>> handler) {
        JSONTransport et = new JSONTransport("roles"+ (for_userid != null ? "?userid=" + for_userid : ""), JSONTransport.HttpMethod.GET) { 
        };

        call_server(et, new AsyncServerResponseHandler<String>() {

            @Override
            public void onSuccess(String response) {
                JSONReturnTransport ret = json_to_object(response, JSONReturnTransport.class);
                handler.onSuccess(ret.getGlobal_roles());
            }

            @Override
            public void onFailure(String response, ServerError throwable) {
                handler.onFailure(null, throwable);
            }

        });
    }

    public void adminUpdateRoles(Set<AdminRole> roles, String for_userid, final AsyncServerResponseHandler<String> handler) {
        // Sends the role set for the given user through call_server; the handler receives the raw
        // response text.
        JSONAdminRolesTransport et = new JSONAdminRolesTransport(roles, for_userid);
        call_server(et, handler);
    }

    @Override
    public void readUser(QueryFilter filter, AsyncServerResponseHandler<User> handler) {
        // Reads the logged-in account's user by delegating with no target user id.
        this.adminReadUser(null, filter, handler);
    }

    @Override
    public void readAllEntities(UserDataQueryParameters params, final AsyncServerResponseHandler<User> handler) {
        final String json_body = this.object_to_json(params);
        if (json_body == null) {
            handler.onFailure(null, new ServerErrorConnectionFailure("malformed JSON request"));
        } else {
            this.executeHttpRequest(JSONTransport.HttpMethod.PUT.toString(), baseServerUrl + "all-entities", json_body, new AsyncServerResponseHandler<CallReturn>() {
    
                @Override
                public void onSuccess(CallReturn cr) {
                    if (cr.httpCode != 200) {
                        ServerError err = new ServerErrorCode("server response for RESTPATH: " + "all-entities", cr.httpCode, cr.vimcarErrorCode, cr.vimcarErrorDescription);
                        log("server JSON: " + cr.json);
                        handler.onFailure(null, err);
                        
                    } else {
                        JSONReturnTransport ret = json_to_object(cr.json, JSONReturnTransport.class);
                        if (ret == null) {
                            handler.onFailure(null, new ServerErrorConnectionFailure("malformed JSON "+cr.json));
                        } else {
                            User user = ret.getUser();
                            if (user==null) {
                                handler.onFailure(null, new ServerErrorConnectionFailure("malformed JSON "+cr.json));                                
                            } else {   
                                if (user.getEmail() != null) {
                                    current_user = user;
                                    account_userid = user.getId();
                                }
                                
                                updateTimestamps(user);                                
                                handler.onSuccess(user);
                            }
                        }
                    }
                    
                }
    
                @Override
                public void onFailure(CallReturn response, ServerError throwable) {
                    handler.onFailure(null, throwable);
                }
            });
        }
    }
    
    /**
     * Walks each statistics section of the user, which is expected to carry statistics. Trips,
     * odometer inquiries and car events come as per-car lists and go through _updateTimestamps;
     * the other sections are single blocks.
     */
    private void updateTimestamps(User user) {
        UserStatistics stats = user.getStatistics();
        _updateTimestamps(stats.getTrip());
        _updateTimestamps(stats.getOdometerinquiry());
        _updateTimestamps(stats.getCarevent());
        updateTimestamps(stats.getProfile());
        updateTimestamps(stats.getConfiguration());
        updateTimestamps(stats.getPreference());
        updateTimestamps(stats.getContact());
        updateTimestamps(stats.getReason());
        updateTimestamps(stats.getCar());
        updateTimestamps(stats.getSubscription());
    }

    /**
     * Named apart because a list of per-car stats and a list of wrappers erase to the same List
     * parameter, so both could not be overloads named updateTimestamps.
     */
    private <T extends Entity> void _updateTimestamps(List<UserStatWithCarId<T>> slist) {
        if (slist != null) {
            for (UserStatWithCarId<T> s : slist) {
                updateTimestamps(s);
            }
        }
        
    }
    
    /**
     * Overloads for the two section types; a null section is skipped.
     */
    private <T extends Entity> void updateTimestamps(UserStatBasic<T> usb) {
        if (usb != null) {
            updateTimestamps(usb.getEntities());
        }
    }
    
    private <T extends Entity> void updateTimestamps(UserStatWithCarId<T> usb) {
        if (usb != null) {
            updateTimestamps(usb.getEntities());
        }
    }
    
    /**
     * A null wrapper list is skipped; each wrapper is handled on its own.
     */
    private <T extends Entity> void updateTimestamps(List<EntityWrapper<T>> wlist) {
        if (wlist != null) {
            for (EntityWrapper<T> w : wlist) {
                this.updateTimestamps(w);                
            }            
        }        
    }

    /**
     * Copies server id, created and modified times and owner from the wrapper onto its payload,
     * the same fields find_the_matching_entity sets for single responses.
     */
    private <T extends Entity> void updateTimestamps(EntityWrapper<T> w) {
        T entity = w.getPayload(); 
        entity.setServerId(w.getId());
        entity.setServerCreationTime(w.getCreated());
        entity.setServerModifiedTime(w.getModified());
        entity.setCreatorUserId(w.getOwner_id());
    }
    
    @Override
    public void updateUser(User user, final AsyncServerResponseHandler<String> handler) {
        // Sends the user's own id as the target user id.
        this.adminUpdateUser(user, ""+user.getId(), handler);
    }

    public void adminReadUser(String for_userid, QueryFilter filter, final AsyncServerResponseHandler<User> handler) {
        // Joins the filter query and userid as adminReadByType does: the filter then &userid=, or
        // ?userid= alone. For example, no filter and user 7 give users?userid=7.
        JSONTransport et = new JSONTransport("users" 
                + (filter != null ? filter.toString() : "") 
                + ((filter != null && for_userid != null) ? "&" : (for_userid != null ? "?" : ""))
                + (for_userid != null ? "userid=" + for_userid : ""), JSONTransport.HttpMethod.GET) { 
        };

        call_server(et, new AsyncServerResponseHandler<String>() {

            @Override
            public void onSuccess(String response) {
                JSONReturnTransport ret = json_to_object(response, JSONReturnTransport.class);
                User user = ret.getUser();
                if (user == null) {
                    handler.onFailure(null, new ServerErrorConnectionFailure("malformed JSON " + response));
                    return;
                }
                // The created time comes from the wrapper, as in call_server, which has already
                // made the user current if it has an email.
                user.setCreated(ret.getCreated());
                handler.onSuccess(user);
            }

            @Override
            public void onFailure(String response, ServerError throwable) {
                handler.onFailure(null, throwable);
            }

        });
    }

    public void adminUpdateUser(User user, String for_userid, final AsyncServerResponseHandler<String> handler) {
        // Sends the user object for the given target id through call_server; the handler receives
        // the raw response text.
        JSONUserTransport et = new JSONUserTransport(user,for_userid);
        call_server(et, handler);
    }
    
    @Override
    public void setCookie(String domain, String url, String cookieName, String cookieValue) {
        CookieHandler handler = client.getCookieHandler();
        CookieManager cookieManager = (CookieManager)handler;
        if (handler != null) {
            HttpCookie cookie = new HttpCookie(cookieName, cookieValue);
            cookie.setDomain (domain);
            cookie.setPath("/");
            cookie.setVersion(0);
            try {
                cookieManager.getCookieStore().add(new URI(url), cookie);
            } catch (URISyntaxException e) {
                log("Failed to set cookie: " + url + e.getMessage());
            }
        }

        // must also set cookie for webview
        android.webkit.CookieManager.getInstance().setCookie(url, cookieName+"="+cookieValue);
        // CookieSyncManager.sync flushes the WebView cookies to persistent storage.
        CookieSyncManager.getInstance().sync();
    }
}
