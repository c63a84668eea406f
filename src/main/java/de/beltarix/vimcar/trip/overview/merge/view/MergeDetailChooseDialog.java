/*
 * Shows the available merge details in a list dialog. When the user taps one, it posts a
 * MergeDetailSelectedEvent, which pairs that detail with the pending merge event, on the event bus
 * and then closes. The bus is taken from the activity's dependency graph in onAttach, before
 * onCreateDialog builds the list whose click listener uses it. The merge event and the details
 * arrive only through the two-argument constructor and live only in fields. When the framework
 * rebuilds the fragment through the empty constructor, onCreate finds no merge event and dismisses
 * before any dialog is built.
 */
package de.beltarix.vimcar.trip.overview.merge.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.squareup.otto.Bus;
import com.vimcar.spots.R;

import de.beltarix.vimcar.BeltarixDialogFragment;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.trip.overview.logbook.TripItemAdapter;
import de.beltarix.vimcar.trip.overview.merge.MergeDetail;
import de.beltarix.vimcar.util.FindViewUtil;

import java.util.SortedSet;

/**
 * Dialog in which the user chooses which merge detail for a trip should be used.
 *
 */
public class MergeDetailChooseDialog extends BeltarixDialogFragment {

    private Bus bus;
    /**
     * Stays null after a rebuild through the no-argument constructor; onCreate treats that as
     * nothing left to choose.
     */
    private TripItemAdapter.TripMergeEvent mergeEvent;
    private SortedSet<MergeDetail> mergeDetails;

    /**
     * Used by the framework when it rebuilds the dialog; without the merge event it closes.
     */
    public MergeDetailChooseDialog() {
    }

    public MergeDetailChooseDialog(
            TripItemAdapter.TripMergeEvent mergeEvent, SortedSet<MergeDetail> mergeDetails) {
        this.mergeEvent = mergeEvent;
        this.mergeDetails = mergeDetails;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The selection's action mode does not outlive the rebuilt screen, so there is nothing
        // to choose for.
        if (mergeEvent == null) {
            // Turning off dialog display keeps onCreateDialog from running with a null
            // mergeDetails, where new ArrayList<>(null) inside the adapter would throw.
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        bus = DI.from(activity).bus();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null root is used because the AlertDialog becomes the view's parent once it is set on
        // the builder.
        final View view =
            getActivity().getLayoutInflater().inflate(R.layout.view_dialog_choose_merge_detail, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);

        final MergeDetailAdapter adapter = new MergeDetailAdapter(getActivity(), mergeDetails);
        final ListView listView = FindViewUtil.findById(view, android.R.id.list);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the set's sort order, because the adapter copied the set into
                // its list in that order.
                MergeDetail mergeDetail = adapter.getItem(position);
                bus.post(new MergeDetailSelectedEvent(mergeEvent, mergeDetail));
                dismiss();
            }
        });

        return builder.create();
    }
}
