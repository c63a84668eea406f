/*
 * Shows a header line and a sub-header line from an inflated layout, optionally filled from XML
 * attributes. Either line is hidden when its text is empty, so it takes no space.
 */
package de.beltarix.vimcar.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.util.FindViewUtil;

public class ListItemView extends LinearLayout {

	private TextView headerView;
	private TextView subHeaderView;

	public ListItemView(Context context) {
		super(context);
		init(context);
	}

	public ListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListItemView, 0, 0);

		// The hasValue guards mean an attribute absent from XML leaves that line as the layout
		// defines it, instead of hiding it.
		if (a.hasValue(0)) {
			String text = a.getString(0);
			setHeaderText(text);
		}
		if (a.hasValue(1)) {
			String text = a.getString(1);
			setSubHeaderText(text);
		}
		
		a.recycle();
	}

	private void init(Context context) {
		inflate(context, R.layout.partial_listitem_profile, this);

		headerView = FindViewUtil.findById(this, R.id.textListItemHeader);
		subHeaderView = FindViewUtil.findById(this, R.id.textListItemSubHeader);
	}

	public void setHeaderText(CharSequence caption) {
		headerView.setText(caption);
		// Null or empty text hides the view with GONE, so it takes no layout space; any non-empty
		// text shows it again.
		if (TextUtils.isEmpty(caption)) {
			headerView.setVisibility(GONE);
		} else {
			headerView.setVisibility(VISIBLE);
		}
	}

	public void setSubHeaderText(CharSequence caption) {
		subHeaderView.setText(caption);
		if (TextUtils.isEmpty(caption)) {
			subHeaderView.setVisibility(GONE);
		} else {
			subHeaderView.setVisibility(VISIBLE);
		}
	}
}
