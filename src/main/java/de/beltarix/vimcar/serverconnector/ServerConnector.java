/*
 * Blocking counterpart of ServerConnectorAsync: each server operation returns its result directly
 * or throws ServerError instead of calling a handler. Because it extends the async interface, one
 * implementation serves both calling styles. RxServerService builds its Observables on login and
 * logout here.
 */
package de.beltarix.vimcar.serverconnector;

import de.beltarix.vimcar.model.AdminRole;
import de.beltarix.vimcar.model.Entity;
import de.beltarix.vimcar.model.QueryFilter;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.model.User;
import de.beltarix.vimcar.model.UserDataQueryParameters;

import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;

public interface ServerConnector extends ServerConnectorAsync {

    /**
     * Declares no ServerError, unlike the server operations below.
     */
    public <T extends Entity> String getCRUDTypeForClass(Class<T> clazz);

    public long loggedInAsUserId();

    public User loggedInAs();

    public ServerConnectorState getState();

    public void exportTrips2XML(DateTime start, DateTime end, String path, long userId) throws ServerError;

    public void exportTrips2CSV(DateTime start, DateTime end, long userId) throws ServerError;

    public void exportTrips2PDF(DateTime start, DateTime end, String path, long userId) throws ServerError;

    public <T extends Entity> void resetStatistics(Set<Class<T>> classes) throws ServerError;

    public <T extends Entity> List<T> readByType(Class<T> entityClass, QueryFilter qf) throws ServerError;

    /**
     * Only the id is passed, so T is inferred from the caller's target type.
     */
    public <T extends Entity> T read(long id) throws ServerError;

    public <T extends Entity> T create(T object) throws ServerError;

    public <T extends Entity> T update(T object) throws ServerError;

    public void delete(long id) throws ServerError;

    /**
     * Takes several trips and returns one merged Trip; unmerge goes the other way, from one id to
     * a list.
     */
    public Trip merge(List<Trip> trips) throws ServerError;

    public List<Trip> unmerge(long id) throws ServerError;

    public Set<AdminRole> readRoles() throws ServerError;

    public User readUser(QueryFilter qf) throws ServerError;

    public User readAllEntities(UserDataQueryParameters params) throws ServerError;

    public void updateUser(User user) throws ServerError;

    public void updateRoles(Set<AdminRole> roles) throws ServerError;

    public void updatePassword(String oldPassword, String newPassword) throws ServerError;

    public void updateEmail(String oldEmail, String newEmail) throws ServerError;

    public void register(String email, String password, String fname, String lname, User.Gender gender) throws ServerError;

    public void resetPassword(String email) throws ServerError;

    /**
     * Returns nothing; a failed login surfaces only as a thrown ServerError.
     */
    public void login(String username, String password) throws ServerError;

    public void logout() throws ServerError;

}
