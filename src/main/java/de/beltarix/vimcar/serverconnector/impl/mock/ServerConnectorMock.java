/*
 * Implements ServerConnector without doing any work. Every void method returns at once, and every
 * method that returns an object returns null. loggedInAsUserId gives 0 and
 * setCallbackInSeparateThread gives false. No method throws the declared ServerError. The
 * asynchronous overloads never call their AsyncServerResponseHandler, so a caller waiting on a
 * callback gets none. The constructor drops its state argument, and nothing is shared between
 * calls.
 */
package de.beltarix.vimcar.serverconnector.impl.mock;

import de.beltarix.vimcar.model.AdminRole;
import de.beltarix.vimcar.model.Entity;
import de.beltarix.vimcar.model.QueryFilter;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.model.User;
import de.beltarix.vimcar.model.UserDataQueryParameters;
import de.beltarix.vimcar.serverconnector.AsyncServerResponseHandler;
import de.beltarix.vimcar.serverconnector.ServerConnector;
import de.beltarix.vimcar.serverconnector.ServerConnectorState;
import de.beltarix.vimcar.serverconnector.ServerError;

import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;

public class ServerConnectorMock implements ServerConnector {

    /**
     * The ServerConnectorState argument is not kept, so getState does not return it.
     */
    public ServerConnectorMock(ServerConnectorState aServerConnectorState) {

    }

    /**
     * Blocking account calls such as register, login, updateEmail, updatePassword and
     * resetPassword return normally without checking credentials. A caller sees every one of them
     * as a success.
     */
    @Override
    public void register(String aEmail, String aPassword, String aFirstName, String aLastName, User.Gender aGender) throws ServerError {

    }

    @Override
    public void login(String aEmail, String aPassword) throws ServerError {

    }

    @Override
    public void updateEmail(String aNewEmail, String aPassword) throws ServerError {

    }

    @Override
    public void updatePassword(String aCurrentPassword, String aNewPassword) throws ServerError {

    }

    @Override
    public void resetPassword(String aEmail) throws ServerError {

    }

    /**
     * Returns null instead of the entity it was given. A caller that stores or reads the result,
     * as SafePreferenceUpdateCommand.createPreference does, gets null back.
     */
    @Override
    public <T extends Entity> T create(T aData) throws ServerError {
        return null;
    }

    @Override
    public <T extends Entity> T read(long aEntityId) throws ServerError {
        return null;
    }

    /**
     * Returns null, not an empty list, for any class and filter. A caller that calls size() or
     * iterates the result must handle null itself.
     */
    @Override
    public <T extends Entity> List<T> readByType(Class<T> aEntityClass, QueryFilter aQueryFilter) throws ServerError {
        return null;
    }

    @Override
    public <T extends Entity> T update(T aData) throws ServerError {
        return null;
    }

    @Override
    public void delete(long aEntityId) throws ServerError {

    }

    /**
     * merge and unmerge return null whatever trips or id they receive, so neither a merged trip
     * nor a split list comes back.
     */
    @Override
    public Trip merge(List<Trip> aTrips) throws ServerError {
        return null;
    }

    @Override
    public List<Trip> unmerge(long aTripId) throws ServerError {
        return null;
    }

    @Override
    public void exportTrips2CSV(DateTime aStartDate, DateTime aEndDate, long aCarId) throws ServerError {

    }

    @Override
    public void exportTrips2PDF(DateTime aStartDate, DateTime aEndDate, String aParameter, long aCarId) throws ServerError {

    }

    @Override
    public void exportTrips2XML(DateTime aStartDate, DateTime aEndDate, String aFormat, long aCarId) throws ServerError {

    }

    /**
     * Returns null for every class, so no CRUD type name is ever resolved.
     */
    @Override
    public <T extends Entity> String getCRUDTypeForClass(Class<T> aClass) {
        return null;
    }

    /**
     * Here and in every other overload that takes an AsyncServerResponseHandler, the handler is
     * neither stored nor invoked. Neither success nor error is ever reported.
     */
    @Override
    public void updateUser(User aUser, AsyncServerResponseHandler<String> aHandler) {

    }

    @Override
    public void readUser(QueryFilter aFilter, AsyncServerResponseHandler<User> aHandler) {

    }

    @Override
    public void readAllEntities(UserDataQueryParameters aParameters, AsyncServerResponseHandler<User> aHandler) {

    }

    @Override
    public <T extends Entity> void resetStatistics(Set<Class<T>> aTypes, AsyncServerResponseHandler<String> aHandler) {

    }

    @Override
    public User readUser(QueryFilter aFilter) throws ServerError {
        return null;
    }

    @Override
    public User readAllEntities(UserDataQueryParameters aParameters) throws ServerError {
        return null;
    }

    @Override
    public void updateUser(User aUser) throws ServerError {

    }

    /**
     * Returns null, so callers see no logged-in user even after login has been called.
     */
    @Override
    public User loggedInAs() {
        return null;
    }

    /**
     * Returns 0 as the user id regardless of any earlier login.
     */
    @Override
    public long loggedInAsUserId() {
        return 0;
    }

    /**
     * Returns false for both values of the flag, and nothing is recorded.
     */
    @Override
    public boolean setCallbackInSeparateThread(boolean aCallbackInSeperateThread) {
        return false;
    }

    /**
     * setUseGzip, setLogHttp, setLogJSON and setCookie discard their arguments, so none of them
     * changes later calls.
     */
    @Override
    public void setUseGzip(boolean aOnOff) {

    }

    @Override
    public void setLogHttp(boolean aOnOff) {

    }

    @Override
    public void setLogJSON(boolean aOnOff) {

    }

    @Override
    public void setCookie(String aCookieDomain, String aCookieUrl, String aCookieName, String aCookieValue) {

    }

    @Override
    public void logout() throws ServerError {
    }

    @Override
    public <T extends Entity> void resetStatistics(Set<Class<T>> aTypes) throws ServerError {

    }

    /**
     * Returns null, not the state passed to the constructor.
     */
    @Override
    public ServerConnectorState getState() {
        return null;
    }

    @Override
    public void register(String aEmail, String aPassword, String aFirstName, String aLastName, User.Gender aGender, AsyncServerResponseHandler<String> aHandler) {

    }

    @Override
    public void login(String aEmail, String aPassword, AsyncServerResponseHandler<String> aHandler) {

    }

    @Override
    public void updateEmail(String aNewEmail, String aPassword, AsyncServerResponseHandler<String> aHandler) {

    }

    @Override
    public void updatePassword(String aCurrentPassword, String aNewPassword, AsyncServerResponseHandler<String> aHandler) {

    }

    @Override
    public void resetPassword(String aEmail, AsyncServerResponseHandler<String> aHandler) {

    }

    @Override
    public void logout(AsyncServerResponseHandler<String> aHandler) {

    }

    @Override
    public <T extends Entity> void create(T aData, AsyncServerResponseHandler<T> aHandler) {

    }

    @Override
    public <T extends Entity> void read(long aEntityId, AsyncServerResponseHandler<T> aHandler) {

    }

    @Override
    public <T extends Entity> void readByType(Class<T> aEntityClass, QueryFilter aQueryFilter, AsyncServerResponseHandler<List<T>> aHandler) {

    }

    @Override
    public <T extends Entity> void update(T aData, AsyncServerResponseHandler<T> aHandler) {

    }

    @Override
    public void delete(long aEntityId, AsyncServerResponseHandler<String> aHandler) {

    }

    @Override
    public void merge(List<Trip> aTripsToMerge, AsyncServerResponseHandler<Trip> aHandler) {

    }

    @Override
    public void unmerge(long aTripId, AsyncServerResponseHandler<List<Trip>> aHandler) {

    }

    @Override
    public void exportTrips2PDF(DateTime aStartDate, DateTime aEndDate, String aParameter, long aCarId, AsyncServerResponseHandler<String> aHandler) {

    }

    @Override
    public void exportTrips2XML(DateTime aStartDate, DateTime aEndDate, String aFormat, long aCarId, AsyncServerResponseHandler<String> aHandler) {

    }

    @Override
    public void exportTrips2CSV(DateTime aStartDate, DateTime aEndDate, long aCarId, AsyncServerResponseHandler<String> aHandler) {

    }

    /**
     * Returns null, not an empty set, so callers must handle null before iterating the roles.
     */
    @Override
    public Set<AdminRole> readRoles() throws ServerError {
        return null;
    }

    @Override
    public void updateRoles(Set<AdminRole> aRoleSet) throws ServerError {

    }
}
