/*
 * Renders ExportFormat values as spinner rows. The base adapter calls newView or newDropDownView
 * to create a row and bindView to fill it, while ExportFormatBinding supplies the list of enabled
 * formats.
 */
package de.beltarix.vimcar.export.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.util.listadapters.BindableArrayAdapter;
import de.beltarix.vimcar.util.listadapters.ViewHolder;

public class ExportFormatAdapter extends BindableArrayAdapter<ExportFormat> {

    public ExportFormatAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(LayoutInflater inflater, int position, ViewGroup viewGroup) {
        return inflater.inflate(R.layout.partial_listitem_male_listview, viewGroup, false);
    }

    @Override
    public void bindView(ExportFormat exportFormat, int position, View v) {
        // The inflated row must contain a TextView with id android.R.id.text1.
        TextView textView = ViewHolder.get(v, android.R.id.text1);

        switch (exportFormat) {
            case PDF:
                textView.setText(R.string.i18n_export_format_pdf);
                break;
            case WISO:
                textView.setText(R.string.i18n_export_format_wiso);
                break;
            case HAUFE:
                textView.setText(R.string.i18n_export_format_haufe);
                break;
            case CSV:
                textView.setText(R.string.i18n_export_format_csv);
                break;
            default:
                // Only reached if ExportFormat gains a constant that has no label case here.
                throw new IllegalArgumentException("Unknown export format: " + exportFormat);
        }
    }

    @Override
    public View newDropDownView(LayoutInflater inflater, int position, ViewGroup parent) {
        // The open drop-down uses its own row layout, separate from the collapsed spinner row.
        return inflater.inflate(R.layout.partial_listitem_male_dropdownview, parent, false);
    }
}
