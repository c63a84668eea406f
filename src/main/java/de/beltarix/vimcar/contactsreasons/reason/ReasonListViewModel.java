/*
 * Mutable holder for the reason list screen: the reasons to list and whether to show the
 * no-internet label. Both are set from outside and returned as they are.
 */
package de.beltarix.vimcar.contactsreasons.reason;

import de.beltarix.vimcar.model.Reason;

import java.util.List;

/**
 * State of the reason list screen. The reasons list is kept as set, so changes made through
 * getReasons reach the same list. It stays null until the first load.
 */
public class ReasonListViewModel {

    private List<Reason> reasons;
    /**
     * False until set, so the label is hidden by default.
     */
    private boolean showNoInternetLabel;

    public List<Reason> getReasons() {
        return reasons;
    }

    public void setReasons(List<Reason> reasons) {
        this.reasons = reasons;
    }

    public boolean getShowNoInternetLabel() {
        return showNoInternetLabel;
    }

    public void setShowNoInternetLabel(boolean showNoInternetLabel) {
        this.showNoInternetLabel = showNoInternetLabel;
    }
}
