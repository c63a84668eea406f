/*
 * Wraps the platform DatePickerDialog in a support DialogFragment that works with Joda DateTime.
 * Callers set the start date and the listener before showing it. onCreateDialog opens on that
 * date, or on today if none was set. The picked day comes back as a DateTime at midnight in the
 * zone from LocaleFactory.
 */
package de.beltarix.vimcar.export.select;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import de.beltarix.vimcar.model.utils.LocaleFactory;

import org.joda.time.DateTime;

public class DatePickerFragment extends DialogFragment {

    private OnDateSetListener onDateSetListener;
    private DateTime date;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the framework (rotation, restore) without its listener, a picked date would
        // go nowhere, so the dialog closes instead of opening.
        if (onDateSetListener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no date set, the picker opens on the current date.
        if (date == null) {
            date = DateTime.now();
        }
        int year = date.getYear();
        // Joda months run from 1 to 12, while the platform picker counts from 0 to 11; May is 5 in
        // Joda and is passed as 4.
        int month = date.getMonthOfYear() - 1;
        int day = date.getDayOfMonth();
        android.app.DatePickerDialog.OnDateSetListener setListener = new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // A missing listener means the picked date is dropped rather than causing a
                // failure.
                if (onDateSetListener != null) {
                    // Adds one to the month back to Joda's range. The result is midnight of the
                    // chosen day, so a picked May 4 becomes month 5 at 00:00.
                    DateTime dateTime = new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0,
                            LocaleFactory.getDateTimeZone());
                    onDateSetListener.onDateSet(dateTime);
                }
            }
        };
        return new android.app.DatePickerDialog(getActivity(), setListener, year, month, day);
    }

    public void setOnDateSetListener(OnDateSetListener onDateSetListener) {
        this.onDateSetListener = onDateSetListener;
    }

    /**
     * Only stores the date; it is read when onCreateDialog builds the picker.
     */
    public void setTime(DateTime date) {
        this.date = date;
    }

    public interface OnDateSetListener {
        void onDateSet(DateTime dateTime);
    }
}
