/*
 * Renders NavDrawerItems as rows containing an icon, title and counter. The base adapter inflates
 * a row with newView and fills it with bindView, which handles the three parts in turn. The
 * selected row gets the brand color and a bold font, and every other row gets the secondary text
 * color and a regular font. Both colors are resolved once, in the constructor.
 */
package de.beltarix.vimcar.drawer;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.util.listadapters.BindableArrayAdapter;
import de.beltarix.vimcar.util.listadapters.ViewHolder;
import de.beltarix.vimcar.widgets.util.CustomFontHelper;

import java.util.List;

public class NavDrawerListAdapter extends BindableArrayAdapter<NavDrawerItem> {

	private final int brandMainColor;
	private final int textSecondaryColor;
	/**
	 * Static, so one selection index is shared by every adapter instance across all drawer
	 * activities. It starts at 0, the first row.
	 */
	private static int selectedPosition = 0;

	//<editor-fold desc="Lifecycle">
	public NavDrawerListAdapter(Context context, List<NavDrawerItem> navDrawerItems) {
		super(context, navDrawerItems);

		Resources resources = context.getResources();
		this.brandMainColor = resources.getColor(R.color.brand_main);
		this.textSecondaryColor = resources.getColor(R.color.text_secondary);
	}
	//</editor-fold>


	public void setSelectedPosition(int selectedPosition) {
		// Only stores the index. Rows reflect it the next time bindView runs for them.
		NavDrawerListAdapter.selectedPosition = selectedPosition;
	}

	@Override
	public View newView(LayoutInflater inflater, int position, ViewGroup parent) {
		return inflater.inflate(R.layout.partial_listitem_drawer, parent, false);
	}

	@Override
	public void bindView(NavDrawerItem navDrawerItem, int position, View view) {
		bindIcon(navDrawerItem, view);
		bindText(navDrawerItem, position, view);
		bindCounter(navDrawerItem, view);
	}

	private void bindIcon(NavDrawerItem navDrawerItem, View view) {
		ImageView imageView = ViewHolder.get(view, R.id.icon);
		imageView.setImageResource(navDrawerItem.getIcon());
	}

	private void bindText(NavDrawerItem navDrawerItem, int position, View view) {
		TextView textView = ViewHolder.get(view, R.id.title);
		textView.setText(navDrawerItem.getTitle());
		// Compares against the row's position in the current list, so the same index highlights
		// whichever item sits there after setList.
		if (selectedPosition == position) {
			textView.setTextColor(brandMainColor);
			CustomFontHelper.setCustomFont(textView, "fonts/Montserrat-Bold.ttf", getContext());
		} else {
			textView.setTextColor(textSecondaryColor);
			CustomFontHelper.setCustomFont(textView, "fonts/Montserrat-Regular.ttf", getContext());
		}
	}

	private void bindCounter(NavDrawerItem navDrawerItem, View view) {
		TextView textView = ViewHolder.get(view, R.id.counter);
		if (navDrawerItem.isCounterVisible()) {
			// Formatted with the default locale. For example, a count of 5 is displayed as "5".
			textView.setText(String.format("%d", navDrawerItem.getCount()));
			textView.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so rows without a badge take up no space for it.
			textView.setVisibility(View.GONE);
		}
	}
}
