/*
 * Builds the bills screen from three already-fetched responses and runs when posted to the UI
 * thread, so it may touch views. summary holds the house list, overview the paid and unpaid
 * totals, and bills the bill list. It fills the header lines and wires the pay-all, prepay and
 * back buttons. It then shows the first bill as a headline and lists all bills under one header
 * per period, or a placeholder when there are none.
 */
package app.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellalor.app.BillsActivity;
import com.vellalor.app.R;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class BillsRenderer implements Runnable {
    public final BillsActivity activity;
    public final JSONObject bills;
    public final JSONObject overview;
    public final JSONObject summary;

    public BillsRenderer(BillsActivity billsActivity, JSONObject summary, JSONObject overview, JSONObject bills) {
        this.activity = billsActivity;
        this.summary = summary;
        this.overview = overview;
        this.bills = bills;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int defaultIndex = BillsActivity.DEFAULT_INDEX;
        BillsActivity billsActivity = this.activity;
        // Inflating the layout anew on each run drops the rows and listeners of any earlier
        // render, so the list is never appended twice.
        billsActivity.setContentView(R.layout.activity_bills);
        ((TextView) billsActivity.findViewById(R.id.back)).setOnClickListener(new BillsClickListener(billsActivity, 0));
        JSONArray houses = this.summary != null ? this.summary.optJSONArray("data") : null;
        // Only the first house is shown; a null response, a missing data array or an empty one all
        // lead to the unbound-house text.
        JSONObject house = (houses == null || houses.length() <= 0) ? null : houses.optJSONObject(0);
        TextView textView = (TextView) billsActivity.findViewById(R.id.house_line);
        textView.setText(house != null ? house.optString("community_name") + " " + house.optString("label") : "未绑定房屋");
        JSONObject overviewData = this.overview != null ? this.overview.optJSONObject("data") : null;
        // Without overview data the amount is 0.0, which PayAllClickListener later treats as
        // nothing to pay.
        double unpaidAmount = overviewData != null ? overviewData.optDouble("unpaid_amount") : 0.0d;
        TextView textView2 = (TextView) billsActivity.findViewById(R.id.unpaid_total);
        // Formats with two decimals, e.g. 123.456 becomes ¥ 123.46.
        textView2.setText(String.format("¥ %.2f", Arrays.copyOf(new Object[]{Double.valueOf(unpaidAmount)}, 1)));
        TextView textView3 = (TextView) billsActivity.findViewById(R.id.bill_counts);
        StringBuilder counts = new StringBuilder();
        // The unpaid count comes first and the paid count second; a missing overview or key shows
        // 0.
        counts.append(overviewData != null ? overviewData.optInt("unpaid_count") : 0);
        counts.append(" 笔待缴 · ");
        counts.append(overviewData != null ? overviewData.optInt("paid_count") : 0);
        counts.append(" 笔已缴");
        textView3.setText(counts.toString());
        ((TextView) billsActivity.findViewById(R.id.pay_all)).setOnClickListener(new PayAllClickListener(unpaidAmount, billsActivity, this.bills));
        ((TextView) billsActivity.findViewById(R.id.prepay)).setOnClickListener(new BillsClickListener(billsActivity, 1));
        JSONArray billList = this.bills != null ? this.bills.optJSONArray("data") : null;
        if (billList != null && billList.length() > 0) {
            // The headline uses the first bill in server order, e.g. amount 88.5 prints as ¥88.50
            // after its period and type label.
            JSONObject firstBill = billList.optJSONObject(0);
            ((TextView) billsActivity.findViewById(R.id.first_bill)).setText(String.format("%s %s  ¥%.2f", Arrays.copyOf(new Object[]{firstBill.optString("period"), firstBill.optString("type_label"), Double.valueOf(firstBill.optDouble("amount"))}, 3)));
            ((TextView) billsActivity.findViewById(R.id.first_bill)).setOnClickListener(new BillDetailClickListener(billsActivity, firstBill, 1));
        }
        LinearLayout linearLayout = (LinearLayout) billsActivity.findViewById(R.id.bill_list);
        // Group the bills by period, keeping the server's order
        LinkedHashMap<String, JSONArray> billsByPeriod = new LinkedHashMap<>();
        // length is 0 when there is no list, so the loop is skipped and billList is never read as
        // null.
        int length = billList != null ? billList.length() : 0;
        for (int i = 0; i < length; i++) {
            Intrinsics.checkNotNull(billList);
            JSONObject bill = billList.optJSONObject(i);
            String period = bill.optString("period");
            // Bills with periods A, B, A give group A holding the first and third bill and group B
            // the second, so same-period bills sit together even when interleaved.
            JSONArray periodGroup = billsByPeriod.get(period);
            if (periodGroup == null) {
                periodGroup = new JSONArray();
                billsByPeriod.put(period, periodGroup);
            }
            periodGroup.put(bill);
        }
        for (Map.Entry entry : billsByPeriod.entrySet()) {
            String periodName = (String) entry.getKey();
            JSONArray periodBills = (JSONArray) entry.getValue();
            TextView textView4 = new TextView(billsActivity);
            textView4.setText(periodName);
            textView4.setTextSize(16.0f);
            textView4.setTextColor(-7303024);
            textView4.setGravity(16);
            textView4.setPadding(40, 0, 20, 0);
            // Header height is 36 dp converted to pixels and rounded, e.g. density 2.0 gives 72.5,
            // which the cast turns into 72.
            textView4.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) ((36 * billsActivity.getResources().getDisplayMetrics().density) + 0.5f)));
            linearLayout.addView(textView4);
            int length2 = periodBills.length();
            for (int i2 = 0; i2 < length2; i2++) {
                JSONObject bill = periodBills.optJSONObject(i2);
                Intrinsics.checkNotNull(bill);
                LinearLayout linearLayout2 = new LinearLayout(billsActivity);
                linearLayout2.setOrientation(0);
                linearLayout2.setGravity(16);
                linearLayout2.setBackgroundColor(-1);
                // Each row is full width and 56 dp tall, e.g. 168 px at density 3.0.
                linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) ((56 * billsActivity.getResources().getDisplayMetrics().density) + 0.5f)));
                linearLayout2.setPadding(40, 0, 40, 0);
                TextView textView5 = new TextView(billsActivity);
                textView5.setText(bill.optString("type_label"));
                textView5.setTextSize(16.0f);
                textView5.setTypeface(textView5.getTypeface(), 1);
                textView5.setTextColor(-12237499);
                // Zero width with weight 1 lets the label take the leftover width, pushing the
                // amount column to the right edge.
                textView5.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
                linearLayout2.addView(textView5);
                LinearLayout linearLayout3 = new LinearLayout(billsActivity);
                linearLayout3.setOrientation(1);
                // This gravity combines end and vertical centre, aligning amount and status to the
                // right.
                linearLayout3.setGravity(8388629);
                TextView textView6 = new TextView(billsActivity);
                textView6.setText("¥ " + String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(bill.optDouble("amount"))}, 1)));
                textView6.setTextSize(16.0f);
                textView6.setTextColor(-7303024);
                linearLayout3.addView(textView6);
                // Any status other than paid gets a due label: overdue gets its own text, and
                // every other value, including a missing one read as an empty string, gets the
                // pending text.
                if (!Intrinsics.areEqual(bill.optString("status"), "paid")) {
                    TextView textView7 = new TextView(billsActivity);
                    textView7.setText(Intrinsics.areEqual(bill.optString("status"), "overdue") ? "已逾期" : "待缴费");
                    textView7.setTextSize(12.0f);
                    textView7.setTextColor(-12676174);
                    linearLayout3.addView(textView7);
                } else {
                    TextView textView8 = new TextView(billsActivity);
                    textView8.setText("已缴清");
                    textView8.setTextSize(12.0f);
                    textView8.setTextColor(-4473925);
                    linearLayout3.addView(textView8);
                }
                linearLayout2.addView(linearLayout3);
                // Each row captures its own bill object, so a tap opens that bill's detail.
                linearLayout2.setOnClickListener(new BillDetailClickListener(billsActivity, bill, 0));
                linearLayout.addView(linearLayout2);
            }
        }
        // Runs after the grouping loops, which add nothing in this case, so the placeholder is the
        // list's only content.
        if (billList == null || billList.length() == 0) {
            TextView textView9 = new TextView(billsActivity);
            textView9.setText("暂无账单");
            textView9.setPadding(40, 40, 40, 40);
            textView9.setTextColor(-4473925);
            textView9.setGravity(17);
            linearLayout.addView(textView9);
        }
    }
}
