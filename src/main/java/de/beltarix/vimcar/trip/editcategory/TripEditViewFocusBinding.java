/*
 * A binding that ViewHandler attaches to the whole TripEditView under "contactName". It chains the
 * keyboard's Next action from name to company to reason to comment. On every writeView it moves
 * focus to the first of those fields whose model value is empty. writeModel is empty, so this
 * binding never changes the model.
 */
package de.beltarix.vimcar.trip.editcategory;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.mvvm.binding.Binding;
import de.beltarix.vimcar.trip.TripViewModel;

public class TripEditViewFocusBinding extends Binding<TripEditView>  {

    private final TripViewModel tripViewModel;

    public TripEditViewFocusBinding(final FragmentActivity context, final TripEditView view, Object model, String property) {
        super(context, view, model, property);
        // The model must be a TripViewModel, or this cast throws a ClassCastException.
        tripViewModel = (TripViewModel) model;

        view.getContactNameEdit().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Next action is consumed. Returning false for any other action leaves it
                // to the field's default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    view.getContactCompanyEdit().requestFocus();
                    return true;
                }
                return false;
            }
        });

        view.getContactCompanyEdit().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    view.getReasonEdit().requestFocus();
                    return true;
                }
                return false;
            }
        });

        view.getReasonEdit().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    view.getCommentText().requestFocus();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * For example, with name "Anna" and an empty company, focus goes to the company field. When
     * all three are filled, focus lands on the comment field.
     */
    @Override
    public void writeView() {
        if (StringUtils.isEmpty(tripViewModel.getContactName())) {
            view.getContactNameEdit().requestFocus();
        } else if (StringUtils.isEmpty(tripViewModel.getContactCompany())) {
            view.getContactCompanyEdit().requestFocus();
        } else if (StringUtils.isEmpty(tripViewModel.getReason())) {
            view.getReasonEdit().requestFocus();
        } else {
            view.getCommentText().requestFocus();
        }
    }

    /**
     * This binding only drives focus, so there is nothing to copy back into the model.
     */
    @Override
    public void writeModel() {}
}
