/*
 * Plain holder for the three export-format flags. Its values are read from UserPreferences once,
 * at construction, and are then read and written by the bindings and by ExportInstallActivity.
 * Setters change only these fields; nothing is stored until the activity sends them.
 */
package de.beltarix.vimcar.export.install;

import com.google.common.base.Preconditions;

import de.beltarix.vimcar.settings.configuration.UserPreferences;

public class ExportInstallViewModel {

    private boolean wisoEnabled;
    private boolean haufeEnabled;
    private boolean csvEnabled;

    public ExportInstallViewModel(UserPreferences userPreferences) {
        // A null argument fails at once with a NullPointerException instead of at the first
        // preference read.
        Preconditions.checkNotNull(userPreferences);
        wisoEnabled = userPreferences.exportWisoEnabled();
        haufeEnabled = userPreferences.exportHaufeEnabled();
        csvEnabled = userPreferences.exportCsvEnabled();
    }

    public boolean getWisoEnabled() {
        return wisoEnabled;
    }

    public void setWisoEnabled(boolean wisoEnabled) {
        this.wisoEnabled = wisoEnabled;
    }

    public boolean getHaufeEnabled() {
        return haufeEnabled;
    }

    /**
     * Only updates this object; the value reaches the server only when the activity's save handler
     * reads getHaufeEnabled.
     */
    public void setHaufeEnabled(boolean hauveEnabled) {
        this.haufeEnabled = hauveEnabled;
    }

    public boolean getCsvEnabled() {
        return csvEnabled;
    }

    public void setCsvEnabled(boolean csvEnabled) {
        this.csvEnabled = csvEnabled;
    }
}
