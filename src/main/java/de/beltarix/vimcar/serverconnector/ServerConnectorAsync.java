package de.beltarix.vimcar.serverconnector;

import de.beltarix.vimcar.model.Entity;
import de.beltarix.vimcar.model.QueryFilter;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.model.User;
import de.beltarix.vimcar.model.UserDataQueryParameters;

import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * Interface for accessing the VIMCAR server API
 * 
 * 
 **/
public interface ServerConnectorAsync {

    /**
     * If the server requests use gzip compression
     * 
     * @param useGzip
     */
    public void setUseGzip(boolean useGzip);
    
    /**
     * Sets whether callbacks are executed in a dedicated thread or not
     * 
     * @param dedicated
     */
    public boolean setCallbackInSeparateThread(boolean dedicated);

    /**
     * Logging all JSON communications for debugging...
     * 
     * @param logJSON
     */
    public void setLogJSON(boolean logJSON);

    /**
     * Logging all HTTP communications for debugging...
     * 
     * @param logHttp
     */
    public void setLogHttp(boolean logHttp);

    /**
     * Returns the state of the server connection
     */
    public ServerConnectorState getState();

    /**
     * Sets a cookie
     */
    public void setCookie(String identifierName, String value, String domainName, String path);

    // ###################### Server Communications #######
    /**
     * Exports trips between data interval based on user.
     * 
     * @param from
     * @param to
     * @param userId
     */
    public void exportTrips2XML(DateTime from, DateTime to, String emailDestination, long userId, AsyncServerResponseHandler<String> handler);

    /**
     * Exports trips between data interval based on user.
     * 
     * @param from
     * @param to
     * @param userId
     */
    public void exportTrips2CSV(DateTime from, DateTime to, long userId, AsyncServerResponseHandler<String> handler);

    /**
     * Exports trips between data interval based on user.
     * 
     * @param from
     * @param to
     * @param userId
     */
    public void exportTrips2PDF(DateTime from, DateTime to, String emailDestination, long userId, AsyncServerResponseHandler<String> handler);

    /**
     * Resets the statistics of the given entity types
     */
    public <T extends Entity> void resetStatistics(Set<Class<T>> resets, AsyncServerResponseHandler<String> handler);

    /**
     * Reads all entities of the given type matching the given filter
     */
    public <T extends Entity> void readByType(Class<T> clazz, QueryFilter qf, AsyncServerResponseHandler<List<T>> handler);

    /**
     * Reads the object with the given ID
     */
    public <T extends Entity> void read(long id, AsyncServerResponseHandler<T> classType);

    /**
     * Creates the given entity on the server
     * 
     * @param object
     */
    public <T extends Entity> void create(T object, AsyncServerResponseHandler<T> handler);

    /**
     * Updates the given object on the server
     * 
     * @param object
     */
    public <T extends Entity> void update(T object, AsyncServerResponseHandler<T> handler);

    /**
     * Deletes the object with the given ID
     * 
     * @param id
     */
    public void delete(long id, AsyncServerResponseHandler<String> handler);

    /**
     * Merges the given {@link Trip}s
     * 
     * @param tripsToMerge
     */
    public void merge(List<Trip> tripsToMerge, AsyncServerResponseHandler<Trip> handler);

    /**
     * Unmerge the given {@link Trip}
     * 
     * @param id
     */
    public void unmerge(long id, AsyncServerResponseHandler<List<Trip>> handler);

    /**
     * Reads the user matching the given filter
     * 
     * @param qf
     */
    public void readUser(QueryFilter qf, AsyncServerResponseHandler<User> handler);

    /**
     * Reads all information for the user matching the given parameters
     * 
     * @param params
     */
    public void readAllEntities(UserDataQueryParameters params, AsyncServerResponseHandler<User> handler);

    /**
     * Updates the given User
     */
    public void updateUser(User userDto, AsyncServerResponseHandler<String> handler);

    /**
     * Updates the password of the connected user
     * 
     * @param old
     * @param password
     */
    public void updatePassword(String old, String password, AsyncServerResponseHandler<String> handler);

    /**
     * Updates the email of the connected user
     * 
     * @param old
     * @param emailAddress
     */
    public void updateEmail(String old, String emailAddress, AsyncServerResponseHandler<String> handler);

    /**
     * Resets the password of the user with the given e-mail
     * 
     * @param emailAddress
     */
    public void resetPassword(String emailAddress, AsyncServerResponseHandler<String> handler);

    /**
     * Registers a new user
     */
    public void register(String emailAddress, String password, String firstName, String lastName, User.Gender gender, AsyncServerResponseHandler<String> handler);

    /**
     * Returns the connected user
     * 
     * @return
     */
    public User loggedInAs();

    /**
     * Returns the ID of the connected user
     * 
     * @return
     */
    public long loggedInAsUserId();

    // FIXME not async server connector!
    public <T extends Entity> String getCRUDTypeForClass(Class<T> clazz);

    /**
     * Simple callback after login
     * 
     * @param username
     * @param password
     * @param handler
     */
    public void login(String username, String password, AsyncServerResponseHandler<String> handler);

    /**
     * Simple callback after logout
     * 
     * @param handler
     */
    public void logout(AsyncServerResponseHandler<String> handler);

}
