package app.ui;

import android.view.View;

import com.vellalor.app.BillsActivity;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

/**
 * Opens the detail of the bill it was built with. Kind 0 serves list rows, kind 1 the headline
 * bill; only kind 1 runs the Intrinsics.checkNotNull check first.
 */
public final class BillDetailClickListener implements View.OnClickListener {
    public final int kind;
    public final BillsActivity activity;
    public final JSONObject bill;

    public BillDetailClickListener(BillsActivity activity, JSONObject bill, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.bill = bill;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BillsActivity billsActivity = this.activity;
        JSONObject bill = this.bill;
        switch (kind) {
            case 0: {
                int defaultIndex = BillsActivity.DEFAULT_INDEX;
                billsActivity.showBillDetail(bill);
                return;
            }
            default: {
                int defaultIndex = BillsActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNull(bill);
                billsActivity.showBillDetail(bill);
                return;
            }
        }
    }
}
