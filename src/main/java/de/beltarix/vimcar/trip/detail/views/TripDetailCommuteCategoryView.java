/*
 * Inflates the commute-category layout and keeps its comment TextView in a field. The @Bind
 * annotation on that field ties it to CommentLabelBinding for the model property "comment".
 */
package de.beltarix.vimcar.trip.detail.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.mvvm.binding.annotations.Bind;
import de.beltarix.vimcar.trip.detail.bindings.CommentLabelBinding;
import de.beltarix.vimcar.util.FindViewUtil;

public class TripDetailCommuteCategoryView extends LinearLayout {

	@Bind(bindingClass = CommentLabelBinding.class, property = "comment")
	private TextView reasonText;

	public TripDetailCommuteCategoryView(Context context) {
		super(context);
		inflate(context, R.layout.view_trip_category_commute, this);
		reasonText = (TextView) FindViewUtil.findById(this, R.id.text_comment);
	}
}
