/*
 * Completion callback shared by all pay requests of one pay-all batch. Every invocation raises the
 * shared counter, whatever the response, and the call that brings it to at least total posts
 * UiRunnable kind 14 to the UI thread.
 */
package app.ui;

import android.app.Activity;

import app.runnables.UiRunnable;

import com.vellalor.app.BillsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class PayAllCallback implements Function1 {
    public final Ref.IntRef counter;
    public final int total;
    public final BillsActivity activity;

    public PayAllCallback(Ref.IntRef counter, int total, BillsActivity billsActivity) {
        this.counter = counter;
        this.total = total;
        this.activity = billsActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        int defaultIndex = BillsActivity.DEFAULT_INDEX;
        // total is the full list length, including the items PayAction counted itself.
        int i = this.counter.element + 1;
        this.counter.element = i;
        // Refresh once every bill of the batch has been handled
        if (i >= this.total) {
            Activity activity = this.activity;
            activity.runOnUiThread(new UiRunnable(14, activity));
        }
        return Unit.INSTANCE;
    }
}
