/*
 * Handles clicks on the bills screen, where each listener is built with its own kind.
 */
package app.ui;

import android.view.View;

import com.vellalor.app.BillsActivity;

/**
 * Kind 0 finishes BillsActivity; any other kind only shows a toast and sends no request.
 */
public final class BillsClickListener implements View.OnClickListener {
    public final int kind;
    public final BillsActivity activity;

    /**
     * The activity comes first and the kind second, the reverse of the field order.
     */
    public BillsClickListener(BillsActivity billsActivity, int kind) {
        this.kind = kind;
        this.activity = billsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BillsActivity billsActivity = this.activity;
        // Every kind other than 0 takes the default branch.
        switch (this.kind) {
            case 0: {
                int defaultIndex = BillsActivity.DEFAULT_INDEX;
                billsActivity.finish();
                return;
            }
            default: {
                int defaultIndex = BillsActivity.DEFAULT_INDEX;
                billsActivity.showToast("预缴充值即将上线");
                return;
            }
        }
    }
}
