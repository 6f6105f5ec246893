/*
 * Handles the pay-all button with the unpaid amount and bills response captured when the screen
 * was rendered.
 */
package app.ui;

import android.view.View;

import com.vellalor.app.BillsActivity;

import java.util.Arrays;

import org.json.JSONObject;

public final class PayAllClickListener implements View.OnClickListener {
    public final double amount;
    public final BillsActivity activity;
    public final JSONObject bills;

    public PayAllClickListener(double amount, BillsActivity billsActivity, JSONObject bills) {
        this.amount = amount;
        this.activity = billsActivity;
        this.bills = bills;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int defaultIndex = BillsActivity.DEFAULT_INDEX;
        double amount = this.amount;
        BillsActivity billsActivity = this.activity;
        // A zero or negative amount only shows a toast, so no dialog opens.
        if (amount <= 0.0d) {
            billsActivity.showToast("暂无待缴账单");
            return;
        }
        // The dialog text carries the amount with two decimals, e.g. 250 shows as ¥250.00;
        // confirming runs PayAction kind 1 over the bills response.
        String format = String.format("确认缴纳全部待缴账单 ¥%.2f？（模拟支付）", Arrays.copyOf(new Object[]{Double.valueOf(amount)}, 1));
        billsActivity.showConfirmDialog(format, new PayAction(billsActivity, this.bills, 1));
    }
}
