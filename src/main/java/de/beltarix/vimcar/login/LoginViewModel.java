/*
 * Plain model for the login screen, with getter and setter pairs for username, password, showError
 * and showLoading, the same property names the view's bindings use. The username starts as the
 * stored last used email, the password starts as null and both flags start false.
 */
package de.beltarix.vimcar.login;

import de.beltarix.vimcar.mvvm.binding.annotations.NotEmpty;
import de.beltarix.vimcar.settings.configuration.LocalPreferences;

public class LoginViewModel {

    private String username;
    private String password;

    private boolean isError;
    private boolean isLoading;

    public LoginViewModel(LocalPreferences localPreferences) {
        this.username = localPreferences.lastUsedEmail();
    }

    @NotEmpty(2131165410)
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @NotEmpty(2131165412)
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean getShowError() {
        return isError;
    }

    public void setShowError(boolean error) {
        this.isError = error;
    }

    public boolean getShowLoading() {
        return isLoading;
    }

    public void setShowLoading(boolean loading) {
        this.isLoading = loading;
    }
}
