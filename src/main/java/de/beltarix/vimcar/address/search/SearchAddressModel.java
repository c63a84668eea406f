/*
 * Holds what the search screen shows: suggestions as a list of groups, each a list of items, plus
 * a connectivity flag. The visibility getters are derived from both.
 */
package de.beltarix.vimcar.address.search;

import java.util.ArrayList;
import java.util.List;

public class SearchAddressModel {

    private List<List<AddressSuggestionModel>> suggestions = new ArrayList<>();

    private boolean notConnected = false;

    public List<List<AddressSuggestionModel>> getSuggestions() {
        return suggestions;
    }

    public void setSuggestions(List<List<AddressSuggestionModel>> suggestions) {
        // The list instance is kept so the adapter's reference sees updates; a null argument
        // throws a NullPointerException from addAll.
        this.suggestions.clear();
        this.suggestions.addAll(suggestions);
    }

    public AddressSuggestionModel getSuggestion(int groupIndex, int childIndex) {
        return suggestions.get(groupIndex).get(childIndex);
    }

    public boolean getShowNoConnection() {
        // Offline with cached suggestions gives false, so the list stays visible instead.
        return notConnected && suggestions.isEmpty();
    }

    public void setShowNoConnection(boolean notConnected) {
        this.notConnected = notConnected;
    }

    public boolean getShowList() {
        return !suggestions.isEmpty();
    }

    public void setShowList() {

    }
}
