/*
 * Holds the reset screen's username, null at first, and its showError flag, false at first, under
 * the property names the view's bindings use. The username getter carries the same @NotEmpty
 * annotation as the one in the login model.
 */
package de.beltarix.vimcar.login.restorepassword;

import de.beltarix.vimcar.mvvm.binding.annotations.NotEmpty;

public class RestorePasswordViewModel {

    private String username;

    private boolean isError;


    public RestorePasswordViewModel() {
    }

    @NotEmpty(2131165410)
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean getShowError() {
        return isError;
    }

    public void setShowError(boolean error) {
        this.isError = error;
    }

}
