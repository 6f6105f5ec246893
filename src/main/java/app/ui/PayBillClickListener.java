/*
 * Dialog button handler for one bill: a bill whose status is not paid gets a second confirmation,
 * and confirming it runs PayAction kind 0 to pay that bill.
 */
package app.ui;

import android.content.DialogInterface;

import com.vellalor.app.BillsActivity;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class PayBillClickListener implements DialogInterface.OnClickListener {
    public final JSONObject bill;
    public final BillsActivity activity;

    public PayBillClickListener(JSONObject bill, BillsActivity billsActivity) {
        this.bill = bill;
        this.activity = billsActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int defaultIndex = BillsActivity.DEFAULT_INDEX;
        JSONObject bill = this.bill;
        // A missing status reads as an empty string, so such a bill is treated as unpaid; paid
        // bills do nothing.
        if (!Intrinsics.areEqual(bill.optString("status"), "paid")) {
            BillsActivity billsActivity = this.activity;
            billsActivity.showConfirmDialog("确认缴纳？（模拟支付）", new PayAction(billsActivity, bill, 0));
        }
    }
}
