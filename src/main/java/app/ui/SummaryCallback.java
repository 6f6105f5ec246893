/*
 * Last step of the bills loading chain: holds the house and summary responses from earlier
 * requests and, on receiving the bill list, posts a BillsRenderer to the UI thread.
 */
package app.ui;

import com.vellalor.app.BillsActivity;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SummaryCallback implements Function1 {
    public final BillsActivity activity;
    public final JSONObject bills;
    public final JSONObject summary;

    public SummaryCallback(BillsActivity billsActivity, JSONObject summary, JSONObject bills) {
        this.activity = billsActivity;
        this.summary = summary;
        this.bills = bills;
    }

    @Override
    public final Object invoke(Object obj) {
        JSONObject billsResponse = (JSONObject) obj;
        int defaultIndex = BillsActivity.DEFAULT_INDEX;
        BillsActivity billsActivity = this.activity;
        JSONObject summary = this.summary;
        JSONObject bills = this.bills;
        // The argument order shifts names: this bills field, the summary response, becomes the
        // renderer's overview, and the new response becomes its bills.
        billsActivity.runOnUiThread(new BillsRenderer(billsActivity, summary, bills, billsResponse));
        return Unit.INSTANCE;
    }
}
