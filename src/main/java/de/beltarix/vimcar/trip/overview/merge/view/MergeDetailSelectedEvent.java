package de.beltarix.vimcar.trip.overview.merge.view;

import de.beltarix.vimcar.trip.overview.logbook.TripItemAdapter;
import de.beltarix.vimcar.trip.overview.merge.MergeDetail;

/**
 * Event that is sent when a user selects a merge detail
 *
 */
public class MergeDetailSelectedEvent {

    /**
     * The merge request the choice belongs to, passed on unchanged from the dialog.
     */
    public final TripItemAdapter.TripMergeEvent mergeEvent;
    public final MergeDetail mergeDetail;

    public MergeDetailSelectedEvent(TripItemAdapter.TripMergeEvent mergeEvent, MergeDetail mergeDetail) {
        this.mergeEvent = mergeEvent;
        this.mergeDetail = mergeDetail;
    }
}
