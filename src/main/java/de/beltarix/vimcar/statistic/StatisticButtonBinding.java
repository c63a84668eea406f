/*
 * Styles a category button from a StatisticViewModel.ButtonStyle: writeView applies its text
 * colour, top icon and background. writeModel does nothing, so the button never writes to the
 * model.
 */
package de.beltarix.vimcar.statistic;

import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import de.beltarix.vimcar.mvvm.binding.Binding;

public class StatisticButtonBinding extends Binding<Button> {

    public StatisticButtonBinding(FragmentActivity activity, Button view, Object model, String statisticField) {
        super(activity, view, model, statisticField);
    }

    @Override
    public void writeModel() {
    }

    @Override
    public void writeView() {
        final Object o = get();
        // A null value leaves the button as it was.
        if (o != null) {
            StatisticViewModel.ButtonStyle style = (StatisticViewModel.ButtonStyle) o;
            view.setTextColor(style.textColor);
            view.setCompoundDrawablesWithIntrinsicBounds(0, style.topDrawableResId, 0, 0);
            view.setBackgroundColor(style.backgroundColor);
        }
    }
}
