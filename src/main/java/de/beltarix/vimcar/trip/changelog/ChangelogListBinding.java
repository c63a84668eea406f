/*
 * Binds the changelog list one way, from model to view: the constructor attaches an adapter
 * created without a list, and writeView hands that adapter the changelog list read from the view
 * model.
 */
package de.beltarix.vimcar.trip.changelog;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import de.beltarix.vimcar.model.TripChangeLog;
import de.beltarix.vimcar.mvvm.binding.Binding;

import java.util.List;

public class ChangelogListBinding extends Binding<ListView> {

    private final TripChangelogAdapter changelogAdapter;

    /**
     * Constructor.
     */
    public ChangelogListBinding(FragmentActivity context,
                       ListView view, Object model, String propertyName) {
        super(context, view, model, propertyName);
        changelogAdapter = new TripChangelogAdapter(context, null);
        view.setAdapter(changelogAdapter);
    }

    @Override
    public void writeView() {
        // The model must be a TripChangelogViewModel; any other model type makes this cast throw
        // ClassCastException.
        TripChangelogViewModel triChangelogViewModel = (TripChangelogViewModel) model;
        List<TripChangeLog> changeLogs = triChangelogViewModel.getChangeLogs();

        changelogAdapter.setList(changeLogs);
    }

    @Override
    public void writeModel() {
        // No model changes possible.
    }


}
