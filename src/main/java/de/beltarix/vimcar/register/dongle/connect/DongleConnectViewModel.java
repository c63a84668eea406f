/*
 * Tracks which connect-screen state is visible; loading and error are kept as opposites, and the
 * no-internet flag forces the error state.
 */
package de.beltarix.vimcar.register.dongle.connect;

public class DongleConnectViewModel
{
    private boolean showError = false;
    private boolean showLoading = true;
    private boolean showNoInternet = false;

    public boolean getShowError()
    {
        return showError;
    }

    public void setShowError(boolean showError)
    {
        this.showError = showError;
        // Each of setShowError and setShowLoading flips the other flag, so exactly one of the two
        // is true after any setter call.
        this.showLoading = !showError;
    }

    public boolean getShowLoading()
    {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading)
    {
        this.showLoading = showLoading;
        this.showError = !showLoading;
    }

    public boolean getShowNoInternet()
    {
        return showNoInternet;
    }

    public void setShowNoInternet(boolean showNoInternet)
    {
        this.showNoInternet = showNoInternet;
        // Setting false leaves the loading and error flags as they were.
        if (showNoInternet)
        {
            setShowError(true);
        }
    }
}
