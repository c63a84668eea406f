/*
 * Inflates the changelog layout into this LinearLayout and keeps its list view in a field whose
 * annotation names ChangelogListBinding as the binding class.
 */
package de.beltarix.vimcar.trip.changelog;

import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.mvvm.binding.annotations.Bind;
import de.beltarix.vimcar.util.FindViewUtil;

public class TripChangelogView extends LinearLayout {

    @Bind(bindingClass = ChangelogListBinding.class)
    private ListView changeLogListView;

    /**
     * Constructor to be used programmatically.
     *
     * @param context the context for this view
     */
    public TripChangelogView(FragmentActivity context) {
        super(context);

        inflate(context, R.layout.view_trip_changelog, this);
        // The field can only be set after inflation, because the list exists in the view tree only
        // from then on.
        changeLogListView = (ListView) FindViewUtil.findById(this, R.id.list_trip_changelog);
    }

}
