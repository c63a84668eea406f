/*
 * Inflates the work-category layout and stores its details TextView. The @Bind annotation links
 * that field to BusinessLabelBinding, which names no model property.
 */
package de.beltarix.vimcar.trip.detail.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.mvvm.binding.annotations.Bind;
import de.beltarix.vimcar.trip.detail.bindings.BusinessLabelBinding;
import de.beltarix.vimcar.util.FindViewUtil;

public class TripDetailWorkCategoryView extends LinearLayout {
	@Bind(bindingClass = BusinessLabelBinding.class)
	private TextView businessDetailsText;

	public TripDetailWorkCategoryView(Context context) {
		super(context);
		inflate(context, R.layout.view_trip_category_work, this);
		businessDetailsText = (TextView) FindViewUtil.findById(this, R.id.text_details);
	}
}
