/*
 * Binds a model list of reasons to a container view in both directions. writeView clears the
 * container and inflates one row per reason, each with an editable name and a delete button that
 * is visible only while the name has focus. writeModel copies the edited texts back into the
 * reasons by position. A delete click removes its row at once and posts an OnReasonDeletedEvent on
 * the bus obtained through DI, leaving the list and the server to subscribers.
 */
package de.beltarix.vimcar.contactsreasons.reason;

import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.squareup.otto.Bus;
import com.vimcar.spots.R;

import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.model.Reason;
import de.beltarix.vimcar.mvvm.binding.Binding;
import de.beltarix.vimcar.util.FindViewUtil;
import de.beltarix.vimcar.util.InputManager;

import java.util.List;

public class ReasonListBinding extends Binding<ViewGroup> {
    private final float paddingInPx;
    private final Bus bus;


    public ReasonListBinding(FragmentActivity context, ViewGroup view, Object model, String propertyName) {
        super(context, view, model, propertyName);

        Resources r = context.getResources();
        // Converts 8 dp to pixels for the current screen, e.g. 16 px at density 2.0, used as the
        // left indent of a focused field.
        paddingInPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, r.getDisplayMetrics());
        bus = DI.from(context).bus();
    }

    @Override
    public void writeView() {
        final Object listAsObject = get();

        if (!(listAsObject instanceof List)) {
            return;
        }

        // Only the List type is checked; the elements are taken to be Reason objects.
        final List<Reason> list = (List<Reason>) listAsObject;
        // Rows are rebuilt from scratch on each call, so row order matches list order, which
        // writeModel relies on.
        view.removeAllViews();
        setEmptyViewVisibility(list.isEmpty());

        for (final Reason reason : list) {
            final View row = context.getLayoutInflater().inflate(R.layout.view_listitem_reason, null);
            final EditText edit = FindViewUtil.findById(row, R.id.reason_edittext);
            edit.setText(reason.getName());
            final View deleteButton = FindViewUtil.findById(row, R.id.reason_button_delete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the row is removed here; the reason stays in the model list until a
                    // subscriber handles the event.
                    view.removeView(row);
                    bus.post(new ReasonEvents.OnReasonDeletedEvent(reason));
                }
            });

            edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Focus shows the delete button and keyboard and indents the field; losing
                    // focus reverses this, and INVISIBLE keeps the button's space in the row.
                    if (hasFocus) {
                        v.setPadding((int) paddingInPx, 0, 0, 0);
                        deleteButton.setVisibility(View.VISIBLE);
                        InputManager.showSoftKeyboard(context, v);
                    } else {
                        v.setPadding(0, 0, 0, 0);
                        deleteButton.setVisibility(View.INVISIBLE);
                        InputManager.hideSoftKeyboard(context, v);
                    }
                }
            });

            view.addView(row);
        }
    }

    private void setEmptyViewVisibility(boolean visible) {

        // The empty-state view is found by android.R.id.empty in the parent, so nothing changes
        // when the container has no ViewGroup parent.
        if (view.getParent() instanceof ViewGroup) {
            final ViewGroup parent = (ViewGroup) view.getParent();
            final View empty = FindViewUtil.findById(parent, android.R.id.empty);
            empty.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void writeModel() {
        final Object object = get();

        if (!(object instanceof List)) {
            return;
        }

        final List<Reason> list = (List<Reason>) object;

        // Rows and reasons are paired by index. A row with no matching entry, e.g. the third row
        // when the list holds two reasons, is skipped.
        for (int i = 0; i < view.getChildCount(); i++) {
            if (i >= list.size()) {
                continue;
            }
            final View row = view.getChildAt(i);
            final EditText edit = FindViewUtil.findById(row, R.id.reason_edittext);
            list.get(i).setName(edit.getText().toString());
        }

    }

}
