/*
 * Persists the login token, account, user id, username and password as strings in the app's
 * default SharedPreferences. The values therefore outlive the process, and every instance built on
 * a context of the same app reads the same values. Getters return null for unset keys, and setters
 * given null remove the key. Each write is committed synchronously.
 */
package de.beltarix.vimcar.serverconnector;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Login state of the server connection, kept in the default shared preferences
 * 
 * 
 * 
 **/
public class ServerConnectorState {

    private static final String TAG = ServerConnectorState.class.getName();

    public static final String PREF_LOGIN_TOKEN = "login.token";

    public static final String PREF_LOGIN_ACCOUNT = "login.account";

    public static final String PREF_LOGIN_USERID = "login.userid";

    public static final String PREF_USERNAME = "username";

    public static final String PREF_PASSWORD = "password";

    /**
     * Held only to reach the preferences, which are looked up again on every call.
     */
    private final Context context;

    public ServerConnectorState(Context context) {
        this.context = context;
    }

    /**
     * Checks if we are logged in with the server
     * 
     * @return
     */
    public boolean isLoggedIn() {
        // Only the token counts: after setToken(null) this is false even if a username and
        // password are still stored.
        return getToken() != null;
    }

    /**
     * If we are logged in, returns the token...
     * 
     * @return
     */
    public String getToken() {
        return preferences().getString(PREF_LOGIN_TOKEN, null);
    }

    /**
     * If we are logged in, returns the account...
     * 
     * @return
     */
    public String getAccount() {
        return preferences().getString(PREF_LOGIN_ACCOUNT, null);
    }

    /**
     * If we are logged in, returns the userId...
     * 
     * @return
     */
    public String getUserId() {
        // The user id is stored and returned as a String, so callers must parse it themselves.
        return preferences().getString(PREF_LOGIN_USERID, null);
    }

    /**
     * Returns the stored username
     * 
     * @return
     */
    public String getUsername() {
        return preferences().getString(PREF_USERNAME, null);
    }

    /**
     * Returns the stored password
     * 
     * @return
     */
    public String getPassword() {
        return preferences().getString(PREF_PASSWORD, null);
    }

    /**
     * Stores the token, or removes it if null
     */
    public void setToken(String token) {
        if (token == null) {
            // Removing the key makes getToken fall back to its null default, which is exactly what
            // isLoggedIn tests.
            preferences().edit().remove(PREF_LOGIN_TOKEN).commit();
        } else {
            // commit() writes to storage on the calling thread before returning.
            preferences().edit().putString(PREF_LOGIN_TOKEN, token).commit();
        }
    }

    /**
     * Stores the user account, or removes it if null
     */
    public void setAccount(String account) {
        if (account == null) {
            preferences().edit().remove(PREF_LOGIN_ACCOUNT).commit();
        } else {
            preferences().edit().putString(PREF_LOGIN_ACCOUNT, account).commit();
        }
    }

    /**
     * Stores the user ID, or removes it if null
     */
    public void setUserId(String id) {
        if (id == null) {
            preferences().edit().remove(PREF_LOGIN_USERID).commit();
        } else {
            preferences().edit().putString(PREF_LOGIN_USERID, id).commit();
        }
    }

    /**
     * Returns the default shared preferences
     * 
     * @return
     */
    private SharedPreferences preferences() {
        // The default file is shared with the rest of the app, so these key names must not collide
        // with other settings.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Stores the username, or removes it if null
     */
    public void setUsername(String username) {
        if (username == null) {
            preferences().edit().remove(PREF_USERNAME).commit();
        } else {
            preferences().edit().putString(PREF_USERNAME, username).commit();
        }
    }

    /**
     * Stores the password, or removes it if null
     */
    public void setPassword(String password) {
        if (password == null) {
            preferences().edit().remove(PREF_PASSWORD).commit();
        } else {
            preferences().edit().putString(PREF_PASSWORD, password).commit();
        }
    }

}
