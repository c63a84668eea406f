/*
 * Keeps the format spinner and the exportFormat property of an ExportViewModel in step. writeView
 * rebuilds the offered formats from user preferences, resets the model to PDF if its format is no
 * longer offered, selects the model's format and hides the spinner's parent when only one choice
 * remains. writeModel copies the spinner's selection back into the model. The order inside
 * writeView matters, because selecting and hiding both read the list that updateEnabledFormats has
 * just set.
 */
package de.beltarix.vimcar.export.select;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Spinner;

import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.mvvm.binding.Binding;
import de.beltarix.vimcar.settings.configuration.UserPreferences;

import java.util.ArrayList;

public class ExportFormatBinding extends Binding<Spinner> {

    private final ExportFormatAdapter formatAdapter;
    private final UserPreferences userPreferences;

    public ExportFormatBinding(final FragmentActivity context, final Spinner view, final Object model,
            final String property) {
        super(context, view, model, property);

        // Fails when the binding is built, not on the first write. A null model also fails here,
        // with a NullPointerException from getClass.
        if (!(model instanceof ExportViewModel)) {
            throw new IllegalArgumentException(
                    "This binding works with ExportViewModel, but was: " + model.getClass().getName());
        }

        this.formatAdapter = new ExportFormatAdapter(context);
        view.setAdapter(formatAdapter);

        de.beltarix.vimcar.di.ApplicationComponent dependencyInjection = DI.from(context);
        this.userPreferences = dependencyInjection.userPreferences();
    }

    @Override
    public void writeView() {
        updateEnabledFormats();
        setSelectedFormat();
        hideSpinnerIfNeeded();

    }

    private void hideSpinnerIfNeeded() {
        int count = formatAdapter.getCount();
        // getCount reflects the list just set in updateEnabledFormats. The parent is hidden, not
        // the spinner, so its whole container disappears.
        if (count < 2) {
            // Hide the spinner component if there is just one (PDF) to select
            View spinner = (View) view.getParent();
            spinner.setVisibility(View.GONE);
        } else {
            View spinner = (View) view.getParent();
            spinner.setVisibility(View.VISIBLE);
        }
    }

    private void updateEnabledFormats() {
        ArrayList<ExportFormat> enabledFormats = new ArrayList<>();
        // PDF is added first without a condition, so the list is never empty and PDF is always at
        // index 0.
        enabledFormats.add(ExportFormat.PDF);

        if (userPreferences.exportWisoEnabled()) {
            enabledFormats.add(ExportFormat.WISO);
        }
        if (userPreferences.exportHaufeEnabled()) {
            enabledFormats.add(ExportFormat.HAUFE);
        }
        if (userPreferences.exportCsvEnabled()) {
            enabledFormats.add(ExportFormat.CSV);
        }

        // Example: WISO on, HAUFE and CSV off gives [PDF, WISO]. A model holding HAUFE is not in
        // that list, so it is reset to PDF.
        ExportFormat exportFormat = (ExportFormat) get();
        if (!enabledFormats.contains(exportFormat)) {
            // if the exportFormat is not in the list of enabled formats, select the first, which is
            // PDF
            set(ExportFormat.PDF);
        }

        // The whole list is replaced on every writeView, so changed preferences show up the next
        // time the view is written.
        formatAdapter.setList(enabledFormats);
    }

    private void setSelectedFormat() {
        ExportFormat exportFormat = (ExportFormat) get();
        // The loop does not stop early, but each format occurs at most once, so at most one index
        // matches. If none matches, the spinner keeps its current selection.
        for (int i = 0; i < formatAdapter.getCount(); i++) {
            if (formatAdapter.getItem(i) == exportFormat) {
                view.setSelection(i);
            }
        }
    }

    @Override
    public void writeModel() {
        // The selected row is one of the ExportFormat values in the adapter list. The switch maps
        // each constant to itself, and the default is hit only by a constant without a case.
        ExportFormat selectedItem = (ExportFormat) view.getSelectedItem();
        switch (selectedItem) {
            case PDF:
                set(ExportFormat.PDF);
                break;
            case WISO:
                set(ExportFormat.WISO);
                break;
            case HAUFE:
                set(ExportFormat.HAUFE);
                break;
            case CSV:
                set(ExportFormat.CSV);
                break;
            default:
                throw new IllegalStateException("Unknown selected item: " + selectedItem);
        }
    }
}
