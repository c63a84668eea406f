/*
 * Fills a TextView with the bound comment value, or with a localized placeholder when there is
 * none, and colors the text to match. The binding is one-way, since writeModel is empty.
 */
package de.beltarix.vimcar.trip.detail.bindings;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.mvvm.binding.Binding;

public class CommentLabelBinding extends Binding<TextView> {

    public CommentLabelBinding(FragmentActivity context, TextView view, Object model,
            String fieldName) {
        super(context, view, model, fieldName);
    }

    @Override
    public void writeView() {
        Object value = get();
        String comment = StringUtils.fromObject(value);
        String label;
        // Both branches set the color, so a view that first showed the placeholder in brand_main
        // switches to text_secondary once a comment exists, and back again if the comment is
        // cleared.
        if (StringUtils.isEmpty(comment)) {
            label = context.getString(R.string.i18n_pile_category_label_comment_placeholder);
            view.setTextColor(context.getResources().getColor(R.color.brand_main));
        } else {
            label = comment;
            view.setTextColor(context.getResources().getColor(R.color.text_secondary));
        }

        view.setText(label);
    }

    @Override
    public void writeModel() {

    }
}
