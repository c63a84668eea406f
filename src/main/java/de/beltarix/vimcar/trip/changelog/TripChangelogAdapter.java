/*
 * Adapts changelog entries to list rows. Each row is inflated from a layout, and bindView renders
 * the entry's HTML string from ChangelogCreator into the row's text view as styled text.
 */
package de.beltarix.vimcar.trip.changelog;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.model.TripChangeLog;
import de.beltarix.vimcar.util.listadapters.BindableArrayAdapter;
import de.beltarix.vimcar.util.listadapters.ViewHolder;

import java.util.List;

public class TripChangelogAdapter extends BindableArrayAdapter<TripChangeLog> {

    /**
     * Constructor.
     */
    public TripChangelogAdapter(Context context, List<TripChangeLog> objects) {
        super(context, objects);
    }

    @Override
    public View newView(LayoutInflater inflater, int position, ViewGroup container) {
        return inflater.inflate(R.layout.partial_listitem_trip_changelog, container, false);
    }

    @Override
    public void bindView(TripChangeLog item, int position, View view) {
        TextView changeLogText = (TextView) ViewHolder.get(view, R.id.text_list_changelog);

        @SuppressWarnings("deprecation")
        Spanned htmlLog = Html.fromHtml(ChangelogCreator.htmlChangelogString(getContext(), item));
        changeLogText.setText(htmlLog);
    }

}
