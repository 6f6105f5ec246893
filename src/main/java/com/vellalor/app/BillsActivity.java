/*
 * Property-fee screen: loadData fetches the user's houses through BillsSummaryCallback, and
 * showBillDetail presents one bill JSON object in a dialog.
 */
package com.vellalor.app;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.Arrays;
import java.util.Objects;

import app.ui.ApiClient;
import app.ui.BaseListActivity;
import app.ui.BillsSummaryCallback;
import app.ui.PayBillClickListener;

import org.json.JSONObject;

public final class BillsActivity extends BaseListActivity {
    @Override
    public final String getTitleText() {
        return "物业缴费";
    }

    @Override
    public final void loadData() {
        String baseUrl = ApiClient.baseUrl;
        ApiClient.get(this, "/api/v1/user/houses", new BillsSummaryCallback(this, 0));
    }

    /**
     * Builds the text from bill fields, where a missing string field shows as empty text. The
     * amount uses two decimals, so 120.5 shows as ¥120.50. Only status paid picks the settled
     * labels. Any other or missing status shows the unpaid text and the pay label.
     */
    public final void showBillDetail(JSONObject bill) {
        String str = bill.optString("type_label") + " " + bill.optString("period") + "\n\n";
        StringBuilder append = new StringBuilder().append(String.format("金额：¥%.2f\n", Arrays.copyOf(new Object[]{Double.valueOf(bill.optDouble("amount"))}, 1)));
        StringBuilder sb = new StringBuilder("房号：");
        sb.append(bill.optString("building"));
        sb.append("栋");
        sb.append(bill.optString("unit"));
        sb.append("单元");
        sb.append(bill.optString("room"));
        sb.append("\n");
        StringBuilder append2 = append.append(sb.toString()).append("截止：" + bill.optString("deadline") + "\n");
        StringBuilder append3 = new StringBuilder().append("状态：");
        append3.append(Objects.equals(bill.optString("status"), "paid") ? "已缴清" : "待缴费");
        // Both the close button and the neutral button dismiss the dialog; the neutral one also
        // runs PayBillClickListener with the bill, whatever its status.
        new AlertDialog.Builder(this).setTitle("账单详情").setMessage(new StringBuilder().append(str).append(append2.append(append3.toString())).toString()).setPositiveButton("关闭", (DialogInterface.OnClickListener) null).setNeutralButton(Objects.equals(bill.optString("status"), "paid") ? "知道了" : "缴费", new PayBillClickListener(bill, this)).show();
    }
}
