/*
 * Shows grouped address suggestions in an expandable list, with one header per group and one row
 * per suggestion. It holds the list of groups that AddressSuggestions produces, and setItems
 * replaces that list wholesale and tells the list view to redraw. Header text is picked from the
 * type of a group's first entry. Rows show the list item's texts and icon, with the manual row
 * laid out centred.
 */
package de.beltarix.vimcar.address.search;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.util.listadapters.BindableExpandableAdapter;
import de.beltarix.vimcar.util.listadapters.ViewHolder;

import java.util.List;

public class AddressSuggestionsExpandableAdapter extends BindableExpandableAdapter<List<AddressSuggestionModel>, AddressSuggestionModel> {

    /**
     * Each group must contain at least one model, since bindGroupView reads its first entry;
     * AddressSuggestions never emits an empty group.
     */
    private List<List<AddressSuggestionModel>> items;

    /**
     * This and the next field hold pixel sizes for 2 dp and 47 dp, computed once from the display
     * metrics, e.g. 4 px and 94 px at a density of 2.0.
     */
    float _2dpInPx;

    float _47dpInPx;

    public AddressSuggestionsExpandableAdapter(Context context, List<List<AddressSuggestionModel>> items) {
        super(context);
        this.items = items;

        Resources r = context.getResources();
        this._2dpInPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, r.getDisplayMetrics());
        this._47dpInPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47, r.getDisplayMetrics());
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return items.get(groupPosition).size();
    }

    @Override
    public List<AddressSuggestionModel> getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public AddressSuggestionModel getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are 100 plus the group position plus the child index, so group 1, child 2
        // gives 103. hasStableIds reports false, so the ids are not declared stable across data
        // changes.
        return 100 + getGroupId(groupPosition) + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    protected void bindGroupView(List<AddressSuggestionModel> group, int groupPosition, boolean isExpanded, View view) {
        TextView textName = (TextView) ViewHolder.get(view, R.id.textSectionHeader);
        // The Google group starts with the manual row when Google returned nothing, for example
        // after a one-character query. Its type is then MANUAL, so the header is hidden and the
        // manual row stands alone. When places exist they sort ahead of the manual row, and the
        // Google header shows.
        final AddressSuggestionModel.Type type = getGroup(groupPosition).get(0).getType();
        switch (type) {
            case PROFILE:
                textName.setText(R.string.i18n_address_search_label_profile);
                view.setVisibility(View.VISIBLE);
                break;
            case CONTACT:
                textName.setText(R.string.i18n_address_search_label_contacts);
                view.setVisibility(View.VISIBLE);
                break;
            case PLACE_DETAIL:
                textName.setText(R.string.i18n_address_search_label_google);
                view.setVisibility(View.VISIBLE);
                break;
            case MANUAL:
                view.setVisibility(View.GONE);
                break;
            default:
                throw new IllegalArgumentException("Unknown type: " + type);
        }
    }

    @Override
    protected View newGroupView(LayoutInflater inflater, int groupPosition, boolean isExpanded, ViewGroup parent) {
        return inflater.inflate(R.layout.partial_listitem_location_header, parent, false);
    }

    @Override
    protected void bindChildView(AddressSuggestionModel item, int groupPosition, int childPosition, boolean isLastChild, View view) {

        // Reads the model by position rather than from the item argument.
        AddressSuggestionModel addressItem = getChild(groupPosition, childPosition);

        TextView textName = (TextView) ViewHolder.get(view, R.id.location_name);
        textName.setText(addressItem.getListItem().getText1());
        TextView textAddress = (TextView) ViewHolder.get(view, R.id.location_address);
        String text2 = addressItem.getListItem().getText2();
        // Rows whose second text is empty, such as the manual row, hide the address view entirely.
        if (StringUtils.isEmpty(text2)) {
            textAddress.setVisibility(View.GONE);
        } else {
            textAddress.setText(text2);
            textAddress.setVisibility(View.VISIBLE);
        }
        ImageView imageIcon = (ImageView) ViewHolder.get(view, R.id.location_icon);
        imageIcon.setImageResource(addressItem.getListItem().getIconResourceId());

        // align first text if necessary to the center
        if (addressItem.getType() == AddressSuggestionModel.Type.MANUAL) {
            // Both branches set gravity and padding, so a view reused for another row type does
            // not keep the previous layout. The manual row gets an extra 47 dp of right padding;
            // all rows keep 2 dp at the bottom.
            textName.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            textName.setPadding(0, 0, (int) (_47dpInPx), (int) (_2dpInPx));
        } else {
            textName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            textName.setPadding(0, 0, 0, (int) (_2dpInPx));
        }
    }

    @Override
    protected View newChildView(LayoutInflater inflater, int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent) {
        return inflater.inflate(R.layout.partial_listitem_location, parent, false);
    }

    public void setItems(List<List<AddressSuggestionModel>> items) {
        // Replaces all groups at once and notifies the list so that headers and rows are rebound.
        this.items = items;
        notifyDataSetChanged();
    }
}
