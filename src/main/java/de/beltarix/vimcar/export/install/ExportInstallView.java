/*
 * Layout of the export-install screen: it inflates the checkbox form and exposes three checkboxes
 * to the binding framework through @Bind annotations. The save and cancel buttons only post
 * OnExportInstallClickEvent and OnExportCancelledEvent on the bus. ExportInstallActivity
 * subscribes to both events and does the work, so this view holds no state of its own.
 */
package de.beltarix.vimcar.export.install;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.squareup.otto.Bus;
import com.vimcar.spots.R;

import de.beltarix.vimcar.export.select.ExportEvents;
import de.beltarix.vimcar.mvvm.binding.annotations.Bind;
import de.beltarix.vimcar.mvvm.binding.common.CheckableBinding;
import de.beltarix.vimcar.util.FindViewUtil;

public class ExportInstallView extends FrameLayout {

    /**
     * Each property string matches a get/set pair in ExportInstallViewModel (for example
     * wisoEnabled matches getWisoEnabled and setWisoEnabled), so a rename must change both sides.
     */
    @Bind(bindingClass = CheckableBinding.class, property = "wisoEnabled")
    private CheckBox wisoCheckBox;

    @Bind(bindingClass = CheckableBinding.class, property = "haufeEnabled")
    private CheckBox haufeCheckBox;

    @Bind(bindingClass = CheckableBinding.class, property = "csvEnabled")
    private CheckBox csvCheckBox;


    public ExportInstallView(final FragmentActivity context, final Bus bus) {
        super(context);

        // Inflates into this FrameLayout, so the findById lookups below search its own children.
        inflate(context, R.layout.view_export_install, this);

        wisoCheckBox = FindViewUtil.findById(this, R.id.checkboxWiso);
        haufeCheckBox = FindViewUtil.findById(this, R.id.checkboxHaufe);
        csvCheckBox = FindViewUtil.findById(this, R.id.checkboxCsv);
        View buttonSave = FindViewUtil.findById(this, R.id.buttonSave);
        View buttonCancel = FindViewUtil.findById(this, R.id.buttonCancel);

        // Posts an event instead of acting itself; the activity first pulls the checkbox states
        // into the model and then sends them.
        buttonSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new ExportEvents.OnExportInstallClickEvent());
            }
        });
        buttonCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new ExportEvents.OnExportCancelledEvent());
            }
        });
    }
}
