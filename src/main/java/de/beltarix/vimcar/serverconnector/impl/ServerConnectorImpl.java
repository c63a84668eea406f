/*
 * Turns the asynchronous server calls of ServerConnectorAsyncImpl into blocking methods. Each
 * wrapper creates a one-count CountDownLatch and a fresh AsyncReturn, and passes the superclass a
 * handler that records the result or ServerError in that holder and counts the latch down. It then
 * waits on the latch and either throws the recorded error or returns the stored value. The
 * non-admin create, readByType, readRoles, updateRoles and readUser forward to their admin
 * counterparts with a null user id, while updateUser passes the user's own id.
 */
package de.beltarix.vimcar.serverconnector.impl;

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
import java.util.concurrent.CountDownLatch;

import org.joda.time.DateTime;

public class ServerConnectorImpl extends ServerConnectorAsyncImpl implements ServerConnector
{
	public ServerConnectorImpl(final String baseServerUrl, final ServerConnectorState state) {
		super(baseServerUrl, state);
	}

	/**
	 * Delegates the URL and state to the two-argument constructor, then hands version_name and
	 * logVerbose to setVersionName and setLogHttp.
	 */
	public ServerConnectorImpl(final String baseServerUrl, final ServerConnectorState state, final String version_name, boolean logVerbose) {
		this(baseServerUrl, state);
		setVersionName(version_name);
		setLogHttp(logVerbose);
	}

	@Override
	public void register(String email, String password, String firstname, String lastname, User.Gender gender) throws ServerError {
		// The latch starts at one, so a single callback, success or failure, releases the waiting
		// caller. Both locals are final so the anonymous handler can capture and write through
		// them.
		final CountDownLatch latch = new CountDownLatch(1);
		final AsyncReturn ret = new AsyncReturn();
		super.register(email, password, firstname, lastname, gender, new AsyncServerResponseHandler<String>()
		{
			public void onSuccess(String response) { latch.countDown(); }

			public void onFailure(String response, ServerError throwable) {
				ret.err = throwable;
				latch.countDown();
			}
		});
		// await has no timeout, so this blocks until the handler counts down. An interrupt ends
		// the wait early and clears the thread's interrupt status without restoring it. The method
		// then continues with whatever the holder contains at that moment, which may be nothing.
		try { latch.await(); } catch (InterruptedException ignore) {}
		// Actions before countDown happen-before the return of await, so the err written on the
		// handler's thread is visible here. A non-null err is rethrown unchanged on the caller's
		// thread.
		if (ret.err != null) {
			throw ret.err;
		}
	}

	@Override
	public void login(String email, String password) throws ServerError {
		final CountDownLatch latch = new CountDownLatch(1);
		final AsyncReturn ret = new AsyncReturn();
		super.login(email, password, new AsyncServerResponseHandler<String>() {
			public void onSuccess(String response) { latch.countDown(); }
			public void onFailure(String response, ServerError throwable) {
				ret.err = throwable;
				latch.countDown();
			}
		});
		try { latch.await(); } catch (InterruptedException ignore) {}
		if (ret.err != null) {
			throw ret.err;
		}
	}

	@Override
	public void logout() throws ServerError {
		final CountDownLatch latch = new CountDownLatch(1);
		final AsyncReturn ret = new AsyncReturn();
		super.logout(new AsyncServerResponseHandler<String>() {
			public void onSuccess(String response) { latch.countDown(); }
			public void onFailure(String response, ServerError throwable) {
				ret.err = throwable;
				latch.countDown();
			}
		});
		try { latch.await(); } catch (InterruptedException ignore) {}
		if (ret.err != null) {
			throw ret.err;
		}
	}

	@Override
	public void updateEmail(String newEmail, String password) throws ServerError {
		final CountDownLatch latch = new CountDownLatch(1);
		final AsyncReturn ret = new AsyncReturn();
		super.updateEmail(newEmail, password, new AsyncServerResponseHandler<String>() {
			public void onSuccess(String response) { latch.countDown(); }
			public void onFailure(String response, ServerError throwable) {
				ret.err = throwable;
				latch.countDown();
			}
		});
		try { latch.await(); } catch (InterruptedException ignore) {}
		if (ret.err != null) {
			throw ret.err;
		}
	}

	@Override
	public void updatePassword(String currentPassword, String newPassword) throws ServerError {
		final CountDownLatch latch = new CountDownLatch(1);
		final AsyncReturn ret = new AsyncReturn();
		super.updatePassword(currentPassword, newPassword, new AsyncServerResponseHandler<String>() {
			public void onSuccess(String response) { latch.countDown(); }
			public void onFailure(String response, ServerError throwable) {
				ret.err = throwable;
				latch.countDown();
			}
		});
		try { latch.await(); } catch (InterruptedException ignore) {}
		if (ret.err != null)
		{
			throw ret.err;
		}
	}

	@Override
	public void resetPassword(String email) throws ServerError {
		final CountDownLatch latch = new CountDownLatch(1);
		final AsyncReturn ret = new AsyncReturn();
		super.resetPassword(email, new AsyncServerResponseHandler<String>() {
			public void onSuccess(String response) { latch.countDown(); }
			public void onFailure(String response, ServerError throwable) {
				ret.err = throwable;
				latch.countDown();
			}
		});
		try { latch.await(); } catch (InterruptedException ignore) {}
		if (ret.err != null)
		{
			throw ret.err;
		}
	}

	@Override
	public <T extends Entity> T create(T entity) throws ServerError {
		return adminCreate(entity, null);
	}

	/**
	 * for_userid may be null and is passed unchanged to the asynchronous adminCreate. The result
	 * is the entity handed to onSuccess.
	 */
	public <T extends Entity> T adminCreate(T entity, String for_userid) throws ServerError {
		final CountDownLatch latch = new CountDownLatch(1);
		final AsyncReturn<T> ret = new AsyncReturn<T>();
		super.adminCreate(entity, for_userid, new AsyncServerResponseHandler<T>() {
			public void onSuccess(T ent) { ret.ent = ent; latch.countDown(); }
			// The entity received on failure is also stored, but the error check below throws
			// before it could be returned.
			public void onFailure(T ent, ServerError throwable) {
				ret.err = throwable;
				ret.ent = ent;
				latch.countDown();
			}
		});
		try { latch.await(); } catch (InterruptedException ignore) {}
		if (ret.err != null) {
			throw ret.err;
		}
		// Null if an interrupt ended the wait before either callback ran.
		return ret.ent;
	}

	@Override
	public <T extends Entity> T read(long entity_id) throws ServerError {
		final CountDownLatch latch = new CountDownLatch(1);
		final AsyncReturn<T> ret = new AsyncReturn<T>();
		super.read(entity_id, new AsyncServerResponseHandler<T>() {
			public void onSuccess(T ent) { ret.ent = ent; latch.countDown(); }
			public void onFailure(T ent, ServerError throwable) {
				ret.err = throwable;
				ret.ent = ent;
				latch.countDown();
			}
		});
		try { latch.await(); } catch (InterruptedException ignore) {}
		if (ret.err != null)
		{
			throw ret.err;
		}
		return ret.ent;
	}

	@Override
	public <T extends Entity> List<T> readByType(Class<T> type, QueryFilter queryFilter) throws ServerError {
		return adminReadByType(type, queryFilter, null);
	}

	public <T extends Entity> List<T> adminReadByType(Class<T> type, QueryFilter queryFilter, String for_userid) throws ServerError {
		final CountDownLatch latch = new CountDownLatch(1);
		final AsyncReturn<T> ret = new AsyncReturn<T>();
		super.adminReadByType(type, queryFilter, for_userid, new AsyncServerResponseHandler<List<T>>() {
			// The list given to onSuccess is returned as the same object, not copied, so the
			// caller gets exactly the list the handler received.
			public void onSuccess(List<T> ents) { ret.ents = ents; latch.countDown(); }
			public void onFailure(List<T> ents, ServerError throwable) {
				ret.err = throwable;
				ret.ents = ents;
				latch.countDown();
			}
		});
		try { latch.await(); } catch (InterruptedException ignore) {}
		if (ret.err != null)
		{
			throw ret.err;
		}
		return ret.ents;
	}

	@Override
	public <T extends Entity> T update(T entity) throws ServerError {
		final CountDownLatch latch = new CountDownLatch(1);
		final AsyncReturn<T> ret = new AsyncReturn<T>();
		super.update(entity, new AsyncServerResponseHandler<T>() {
			public void onSuccess(T ent) { ret.ent = ent; latch.countDown(); }
			public void onFailure(T ent, ServerError throwable) {
				ret.err = throwable;
				ret.ent = ent;
				latch.countDown();
			}
		});
		try { latch.await(); } catch (InterruptedException ignore) {}
		if (ret.err != null)
		{
			throw ret.err;
		}
		return ret.ent;
	}

	@Override
	public void delete(long entity_id) throws ServerError {
		final CountDownLatch latch = new CountDownLatch(1);
		final AsyncReturn ret = new AsyncReturn();
		super.delete(entity_id, new AsyncServerResponseHandler<String>() {
			public void onSuccess(String str) { latch.countDown(); }
			public void onFailure(String str, ServerError throwable) {
				ret.err = throwable;
				latch.countDown();
			}
		});
		try { latch.await(); } catch (InterruptedException ignore) {}
		if (ret.err != null)
		{
			throw ret.err;
		}
	}

	/**
	 * Sends the trips as one list and returns the single Trip delivered to onSuccess.
	 */
	@Override
	public Trip merge(List<Trip> trips) throws ServerError {
		final CountDownLatch latch = new CountDownLatch(1);
		final AsyncReturn<Trip> ret = new AsyncReturn<Trip>();
		super.merge(trips, new AsyncServerResponseHandler<Trip>() {
			public void onSuccess(Trip ent) { ret.ent = ent; latch.countDown(); }
			public void onFailure(Trip ent, ServerError throwable) {
				ret.err = throwable;
				ret.ent = ent;
				latch.countDown();
			}
		});
		try { latch.await(); } catch (InterruptedException ignore) {}
		if (ret.err != null)
		{
			throw ret.err;
		}
		return ret.ent;
	}

	/**
	 * Takes one trip id and returns the list of trips delivered to onSuccess.
	 */
	@Override
	public List<Trip> unmerge(long trip_id) throws ServerError {
		final CountDownLatch latch = new CountDownLatch(1);
		final AsyncReturn<Trip> ret = new AsyncReturn<Trip>();
		super.unmerge(trip_id, new AsyncServerResponseHandler<List<Trip>>() {
			public void onSuccess(List<Trip> ents) { ret.ents = ents; latch.countDown(); }
			public void onFailure(List<Trip> ents, ServerError throwable) {
				ret.err = throwable;
				ret.ents = ents;
				latch.countDown();
			}
		});
		try { latch.await(); } catch (InterruptedException ignore) {}
		if (ret.err != null)
		{
			throw ret.err;
		}
		return ret.ents;
	}

	@Override
	public void exportTrips2PDF(DateTime fromDate, DateTime toDate, String renderTemplateId, long carId) throws ServerError {
		final CountDownLatch latch = new CountDownLatch(1);
		// Only the err field of this holder is used, so the Trip type argument has no effect on a
		// call that returns nothing.
		final AsyncReturn<Trip> ret = new AsyncReturn<Trip>();
		super.exportTrips2PDF(fromDate, toDate, renderTemplateId, carId, new AsyncServerResponseHandler<String>() {
			public void onSuccess(String str) { latch.countDown(); }
			public void onFailure(String str, ServerError throwable) {
				ret.err = throwable;
				latch.countDown();
			}
		});
		try { latch.await(); } catch (InterruptedException ignore) {}
		if (ret.err != null)
		{
			throw ret.err;
		}
	}

	public void cloneAccount(long userid, String new_username, String new_password) throws ServerError {
		final CountDownLatch latch = new CountDownLatch(1);
		final AsyncReturn<Trip> ret = new AsyncReturn<Trip>();
		super.cloneAccount(userid, new_username, new_password, new AsyncServerResponseHandler<String>() {
			public void onSuccess(String str) { latch.countDown(); }
			public void onFailure(String str, ServerError throwable) {
				ret.err = throwable;
				latch.countDown();
			}
		});
		try { latch.await(); } catch (InterruptedException ignore) {}
		if (ret.err != null)
		{
			throw ret.err;
		}
	}

	@Override
	public void exportTrips2CSV(DateTime fromDate, DateTime toDate, long carId) throws ServerError {
		final CountDownLatch latch = new CountDownLatch(1);
		final AsyncReturn<Trip> ret = new AsyncReturn<Trip>();
		super.exportTrips2CSV(fromDate, toDate, carId, new AsyncServerResponseHandler<String>() {
			public void onSuccess(String str) { latch.countDown(); }
			public void onFailure(String str, ServerError throwable) {
				ret.err = throwable;
				latch.countDown();
			}
		});
		try { latch.await(); } catch (InterruptedException ignore) {}
		if (ret.err != null)
		{
			throw ret.err;
		}
	}

	@Override
	public void exportTrips2XML(DateTime fromDate, DateTime toDate, String formatIdentifier, long carId) throws ServerError {
		final CountDownLatch latch = new CountDownLatch(1);
		final AsyncReturn<Trip> ret = new AsyncReturn<Trip>();
		super.exportTrips2XML(fromDate, toDate, formatIdentifier, carId, new AsyncServerResponseHandler<String>() {
			public void onSuccess(String str) { latch.countDown(); }
			public void onFailure(String str, ServerError throwable) {
				ret.err = throwable;
				latch.countDown();
			}
		});
		try { latch.await(); } catch (InterruptedException ignore) {}
		if (ret.err != null)
		{
			throw ret.err;
		}
	}

	@Override
	public Set<AdminRole> readRoles() throws ServerError {
		return adminReadRoles(null);
	}

	public Set<AdminRole> adminReadRoles(String for_userid) throws ServerError {
		final CountDownLatch latch = new CountDownLatch(1);
		final AsyncReturn<Trip> ret = new AsyncReturn<Trip>();
		super.adminReadRoles(for_userid, new AsyncServerResponseHandler<Set<AdminRole>>() {
			// roles is set on both paths, but it reaches the caller only on success, because a
			// failure is thrown first.
			public void onSuccess(Set<AdminRole> roles) { ret.roles = roles; latch.countDown(); }
			public void onFailure(Set<AdminRole> roles, ServerError throwable) {
				ret.roles = roles;
				ret.err = throwable;
				latch.countDown();
			}
		});
		try { latch.await(); } catch (InterruptedException ignore) {}
		if (ret.err != null)
		{
			throw ret.err;
		}
		return ret.roles;
	}

	@Override
	public void updateRoles(Set<AdminRole> roles) throws ServerError {
		adminUpdateRoles(roles, null);
	}

	public void adminUpdateRoles(Set<AdminRole> roles, String for_userid) throws ServerError {
		final CountDownLatch latch = new CountDownLatch(1);
		final AsyncReturn<Trip> ret = new AsyncReturn<Trip>();
		super.adminUpdateRoles(roles, for_userid, new AsyncServerResponseHandler<String>() {
			public void onSuccess(String reposnse) { ret.roles = null; latch.countDown(); }
			public void onFailure(String response, ServerError throwable) {
				ret.roles = null;
				ret.err = throwable;
				latch.countDown();
			}
		});
		try { latch.await(); } catch (InterruptedException ignore) {}
		if (ret.err != null)
		{
			throw ret.err;
		}
	}

	@Override
	public <T extends Entity> void resetStatistics(Set<Class<T>> types) throws ServerError {
		final CountDownLatch latch = new CountDownLatch(1);
		final AsyncReturn<Trip> ret = new AsyncReturn<Trip>();
		super.resetStatistics(types, new AsyncServerResponseHandler<String>() {
			public void onSuccess(String str) { latch.countDown(); }
			public void onFailure(String str, ServerError throwable) {
				ret.err = throwable;
				latch.countDown();
			}
		});
		try { latch.await(); } catch (InterruptedException ignore) {}
		if (ret.err != null)
		{
			throw ret.err;
		}
	}

	@Override
	public User readUser(QueryFilter filter) throws ServerError {
		return adminReadUser(null, filter);
	}

	/**
	 * Takes UserDataQueryParameters instead of a QueryFilter and uses its own asynchronous call
	 * rather than adminReadUser. The result arrives as the User given to onSuccess.
	 */
	@Override
	public User readAllEntities(UserDataQueryParameters params) throws ServerError {
		final CountDownLatch latch = new CountDownLatch(1);
		final AsyncReturn<Trip> ret = new AsyncReturn<Trip>();
		super.readAllEntities(params, new AsyncServerResponseHandler<User>() {
			public void onSuccess(User u) { ret.user = u; latch.countDown(); }
			public void onFailure(User u, ServerError throwable) {
				ret.user = null;
				ret.err = throwable;
				latch.countDown();
			}
		});
		try { latch.await(); } catch (InterruptedException ignore) {}
		if (ret.err != null)
		{
			throw ret.err;
		}
		return ret.user;
	}

	/**
	 * Unlike the other admin methods, the target user id comes first here, with null meaning no
	 * explicit target, as readUser passes.
	 */
	public User adminReadUser(String userid, QueryFilter filter) throws ServerError {
		final CountDownLatch latch = new CountDownLatch(1);
		final AsyncReturn<Trip> ret = new AsyncReturn<Trip>();
		super.adminReadUser(userid, filter, new AsyncServerResponseHandler<User>() {
			public void onSuccess(User u) { ret.user = u; latch.countDown(); }
			public void onFailure(User u, ServerError throwable) {
				ret.user = null;
				ret.err = throwable;
				latch.countDown();
			}
		});
		try { latch.await(); } catch (InterruptedException ignore) {}
		if (ret.err != null)
		{
			throw ret.err;
		}
		return ret.user;
	}

	@Override
	public void updateUser(User user) throws ServerError {
		// Unlike the other non-admin wrappers, this passes the user's own id rather than null,
		// turned into a String by concatenation with the empty string, so an id of 42 becomes
		// "42". A null user throws NullPointerException before any request starts.
		adminUpdateUser(user, ""+user.getId());
	}

	/**
	 * The response string is discarded. The caller learns only whether a ServerError occurred.
	 */
	public void adminUpdateUser(User user, String for_userid) throws ServerError {
		final CountDownLatch latch = new CountDownLatch(1);
		final AsyncReturn<Trip> ret = new AsyncReturn<Trip>();
		super.adminUpdateUser(user, for_userid, new AsyncServerResponseHandler<String>() {
			public void onSuccess(String reposnse) { ret.user = null; latch.countDown(); }
			public void onFailure(String response, ServerError throwable) {
				ret.user = null;
				ret.err = throwable;
				latch.countDown();
			}
		});
		try { latch.await(); } catch (InterruptedException ignore) {}
		if (ret.err != null)
		{
			throw ret.err;
		}
	}

	/**
	 * Per-call holder shared by a blocking method and its handler. A new instance for each call
	 * keeps concurrent calls on one connector from overwriting each other's results. Each wrapper
	 * uses only the fields matching its result type and leaves the rest null.
	 */
	private class AsyncReturn<T extends Entity> {
		T ent;
		List<T> ents;
		/**
		 * A non-null value here is what makes the blocking method throw. Results are ignored once
		 * it is set.
		 */
		ServerError err;
		Set<AdminRole> roles;
		User user;
	}
}
