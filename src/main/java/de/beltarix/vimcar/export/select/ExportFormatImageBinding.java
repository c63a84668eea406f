/*
 * One-way binding that shows the image only while the model's format is PDF. writeModel is empty,
 * so the image never changes the model.
 */
package de.beltarix.vimcar.export.select;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import de.beltarix.vimcar.mvvm.binding.Binding;

public class ExportFormatImageBinding extends Binding<ImageView> {

    public ExportFormatImageBinding(FragmentActivity context, final ImageView view, Object model,
            final String property) {
        super(context, view, model, property);

        // Checked once when the binding is built, so a binding on the wrong model fails early.
        if (!(model instanceof ExportViewModel)) {
            throw new IllegalArgumentException(
                    "This binding works with ExportViewModel, but was: " + model.getClass().getName());
        }
    }

    @Override
    public void writeView() {
        ExportFormat exportFormat = (ExportFormat) get();

        if (exportFormat == ExportFormat.PDF) {
            view.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden image takes no layout space.
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void writeModel() {
        // nothing to do
    }
}
