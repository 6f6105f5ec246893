/*
 * Receives the date chosen in a DatePickerDialog, stores it on VisitorActivity.visitDate as a
 * zero-padded year-month-day string, and shows it on the date button.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.DatePicker;

import com.vellalor.app.VisitorActivity;

import java.util.Arrays;

public final class VisitorDateListener implements DatePickerDialog.OnDateSetListener {
    public final VisitorActivity activity;
    public final Button dateButton;

    public VisitorDateListener(VisitorActivity visitorActivity, Button button) {
        this.activity = visitorActivity;
        this.dateButton = button;
    }

    @Override // android.app.DatePickerDialog.OnDateSetListener
    public final void onDateSet(DatePicker view, int i, int i2, int i3) {
        int i4 = VisitorActivity.DEFAULT_INDEX;
        // DatePicker months count from 0, hence i2 + 1; month index 0 and day 5 become "01" and
        // "05" in the string.
        String str = String.format("%04d-%02d-%02d", Arrays.copyOf(new Object[]{Integer.valueOf(i), Integer.valueOf(i2 + 1), Integer.valueOf(i3)}, 3));
        VisitorActivity visitorActivity = this.activity;
        // Each selection overwrites visitDate and then the button text, replacing any earlier
        // choice.
        visitorActivity.visitDate = str;
        this.dateButton.setText("📅 到访日期：".concat(str));
    }
}
