/*
 * Shows each merge detail of a sorted set as one list row. The set is copied into a list in its
 * sort order. For each row, newView inflates the row layout and bindView fills in the category
 * label, a details text and an icon. Only business entries get a details text. Other categories
 * hide the details view, so a row view that was earlier bound to a business entry doesn't keep
 * showing its old text.
 */
package de.beltarix.vimcar.trip.overview.merge.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.model.utils.AddressUtil;
import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.trip.TripPresenter;
import de.beltarix.vimcar.trip.overview.merge.MergeDetail;
import de.beltarix.vimcar.util.listadapters.BindableArrayAdapter;
import de.beltarix.vimcar.util.listadapters.ViewHolder;

import java.util.ArrayList;
import java.util.SortedSet;

/**
 * Adapter used to show a list of available merge details.
 *
 */
public class MergeDetailAdapter extends BindableArrayAdapter<MergeDetail> {

    public MergeDetailAdapter(Context context, SortedSet<MergeDetail> mergeDetails) {
        // The set is copied into a positional list, so row position 0 is the set's first element
        // by its comparator, position 1 the next, and so on.
        super(context, new ArrayList<>(mergeDetails));
    }

    @Override
    public View newView(LayoutInflater inflater, int position, ViewGroup container) {
        // The container is passed so the row gets its layout params, but it is not attached here
        // because the list adds the row itself.
        return inflater.inflate(R.layout.partial_listitem_category, container, false);
    }

    @Override
    public void bindView(MergeDetail item, int position, View view) {
        // The three binders each write to a different child view of the row, so none of them
        // depends on another having run.
        bindCategory(item, view);
        bindDetail(item, view);
        bindIcon(item, view);
    }

    private void bindCategory(MergeDetail item, View view) {
        TextView categoryView = ViewHolder.get(view, R.id.category_row_type);
        categoryView.setText(TripPresenter.getLocalizedCategory(item.getCategory(), getContext()));
    }

    private void bindDetail(MergeDetail item, View view) {
        TextView detailsView = ViewHolder.get(view, R.id.category_row_details);

        // Only business trip details are shown to the user.
        if (item.getCategory() == Trip.TripCategory.BUSINESS) {
            // Fields are joined in this fixed order: contact name, company, full address, reason,
            // comment, detour.
            String detailsText =
                    StringUtils.toCommaSeparatedValues(
                            item.getContactName(),
                            item.getContactCompany(),
                            AddressUtil.getFullString(item.getContactAddress()),
                            item.getReason(),
                            item.getComment(),
                            item.getDetour()
                    );

            detailsView.setText(detailsText);
            // Visibility has to be set back to visible here because the non-business branch sets
            // it to GONE on what may be the same view.
            detailsView.setVisibility(View.VISIBLE);
        } else {
            // Don't show details for non-business trips.
            detailsView.setVisibility(View.GONE);
        }
    }

    private void bindIcon(MergeDetail item, View view) {
        ImageView iconView = (ImageView) ViewHolder.get(view, R.id.category_row_image);

        // Only BUSINESS, COMMUTE and PRIVATE have icons. A detail with any other category, such as
        // NEW, throws UnsupportedOperationException while its row is bound.
        switch (item.getCategory()) {
            case BUSINESS:
                iconView.setImageResource(R.drawable.gr_businesstrip_no_circle);
                break;
            case COMMUTE:
                iconView.setImageResource(R.drawable.gr_commutetrip_no_circle);
                break;
            case PRIVATE:
                iconView.setImageResource(R.drawable.gr_privatetrip_no_circle);
                break;
            default:
                throw new UnsupportedOperationException("Unknown category: " + item.getCategory());
        }
    }
}
