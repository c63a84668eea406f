/*
 * Builds the export form from a layout and turns user actions into bus events rather than handling
 * them here. The constructor inflates the layout, looks up each widget and attaches listeners that
 * post one ExportEvents type per action. The @Bind annotations pair each field with a binding
 * class and a view-model property. Three fields share exportFormat, so the spinner, note text and
 * image all follow the same value.
 */
package de.beltarix.vimcar.export.select;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.otto.Bus;
import com.vimcar.spots.R;

import de.beltarix.vimcar.mvvm.binding.annotations.Bind;
import de.beltarix.vimcar.profile.TextLabeledEditTextBinding;
import de.beltarix.vimcar.util.FindViewUtil;
import de.beltarix.vimcar.widgets.TextLabeledEditText;

public class ExportView extends FrameLayout {

    @Bind(bindingClass = TextLabeledEditTextBinding.class, property = "email")
    private TextLabeledEditText email;

    @Bind(bindingClass = ExportAddressBinding.class, property = "taxAddress")
    private TextView taxAddress;

    @Bind(bindingClass = ExportFormatBinding.class, property = "exportFormat")
    private Spinner format;

    /**
     * dateFrom and dateTo use the same binding class and differ only in the property they bind.
     */
    @Bind(bindingClass = ExportDateBinding.class, property = "fromDate")
    private TextView dateFrom;

    @Bind(bindingClass = ExportDateBinding.class, property = "toDate")
    private TextView dateTo;

    @Bind(bindingClass = ExportFormatNoteBinding.class, property = "exportFormat")
    private TextView exportFormatNote;

    @Bind(bindingClass = ExportFormatImageBinding.class, property = "exportFormat")
    private ImageView exportFormatImage;

    public ExportView(FragmentActivity context, final Bus bus) {
        super(context);

        // Passing this as the root attaches the layout's views as children, so the lookups below
        // search inside them.
        inflate(context, R.layout.view_export_pdf, this);

        this.email = FindViewUtil.findById(this, R.id.editExportEmail);
        this.taxAddress = FindViewUtil.findById(this, R.id.editExportTaxAddress);
        this.format = FindViewUtil.findById(this, R.id.editExportFormat);
        this.dateFrom = FindViewUtil.findById(this, R.id.editExportDateFrom);
        this.dateTo = FindViewUtil.findById(this, R.id.editExportDateTo);
        this.exportFormatNote = FindViewUtil.findById(this, R.id.textFormatNote);
        this.exportFormatImage = FindViewUtil.findById(this, R.id.imageFormatNote);

        final TextView changeTaxFormatTextView = FindViewUtil.findById(this, R.id.buttonExportTaxFormat);
        Button exportButton = FindViewUtil.findById(this, R.id.buttonExport);

        requestFocus();

        // The date and address fields are TextViews that act as buttons. They only post an event,
        // and what happens next is left to the bus subscriber.
        dateFrom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new ExportEvents.OnDateFromClickEvent());
            }
        });

        dateTo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new ExportEvents.OnDateToClickEvent());
            }
        });

        taxAddress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new ExportEvents.OnTaxAddressClickEvent());
            }
        });

        changeTaxFormatTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new ExportEvents.OnNextScreenClickEvent());
            }
        });

        // No input is checked here; the click is reported as it is.
        exportButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new ExportEvents.OnExportClickEvent());
            }
        });

        // onItemSelected can also fire for changes made in code, such as setSelection in
        // ExportFormatBinding. The event carries no position, so subscribers must read the new
        // format from the spinner or the model.
        format.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                bus.post(new ExportEvents.OnExportFormatChanged());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
