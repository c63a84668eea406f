/*
 * Spinner adapter over a list of strings that puts a localized placeholder in front of the data.
 * Row 0 therefore means nothing is chosen, and every real item sits one position later.
 */
package de.beltarix.vimcar.register.dongle.car;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.util.listadapters.BindableArrayAdapter;
import de.beltarix.vimcar.util.listadapters.ViewHolder;

public class CarSelectionAdapter extends BindableArrayAdapter<String> {

    private final String placeholder;

    public CarSelectionAdapter(Context context, int placeholderText) {
        super(context);
        this.placeholder = context.getString(placeholderText);
    }

    @Override
    public View newView(LayoutInflater inflater, int position, ViewGroup viewGroup) {
        // attachToRoot is false because the adapter view attaches the row itself.
        View view = inflater.inflate(R.layout.partial_listitem_car, viewGroup, false);
        return view;
    }

    @Override
    public void bindView(String data, int position, View view) {
        bindText(view, data);
    }

    @Override
    public void bindDropDownView(String data, int position, View view) {
        // In the open drop-down, row 0 shows an empty string instead of its data.
        bindText(view, position == 0 ? "" : data);
    }

    private void bindText(View view, String data) {
        TextView textView = ViewHolder.get(view, android.R.id.text1);
        textView.setText(data);
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // Adds one row for the placeholder: 3 items give 4 rows, and an empty list gives only the
        // placeholder row.
        return count == 0 ? 1 : count + 1;
    }

    @Override
    public String getItem(int position) {
        // Steps back over the placeholder: position 3 returns the list's item at index 2.
        return position == 0 ? placeholder : super.getItem(position - 1);
    }

}
