/*
 * Builds a sub-level screen with a fixed title and a fixed layout; it holds no state and ignores
 * savedInstanceState.
 */
package de.beltarix.vimcar.export.info;

import android.os.Bundle;

import com.vimcar.spots.R;

import de.beltarix.vimcar.BeltarixActivity;

/**
 * Shows the notes on exporting the logbook. The home button closes it.
 */
public class ExportInfoActivity extends BeltarixActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSubLevelActionBar();
        setTitle(R.string.i18n_export_info_title);
        // Only static content is inflated, and no views are looked up or bound afterwards.
        setContentView(R.layout.activity_export_info);
    }
}
