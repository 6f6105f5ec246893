package app.ui;

import android.app.Activity;

import app.runnables.UiRunnable;

import com.vellalor.app.BillsActivity;

/**
 * All callbacks of one batch share counter, which is also bumped directly for bills needing no
 * request, so it reaches total once every list item is accounted for.
 */
public final class PayAllCallback implements w1.l_2 {
    public final x1.f counter;
    public final int total;
    public final BillsActivity activity;

    public PayAllCallback(x1.f counter, int total, BillsActivity billsActivity) {
        this.counter = counter;
        this.total = total;
        this.activity = billsActivity;
    }

    @Override
    public final Object c(Object obj) {
        int defaultIndex = BillsActivity.DEFAULT_INDEX;
        int i = this.counter.f + 1;
        this.counter.f = i;
        // Refresh once every bill of the batch has been handled
        if (i >= this.total) {
            Activity activity = this.activity;
            activity.runOnUiThread(new UiRunnable(14, activity));
        }
        return l1.e_2.c;
    }
}
