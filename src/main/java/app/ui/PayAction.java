/*
 * Confirm-dialog action that sends simulated payment requests. Kind 0 pays the one bill it holds.
 * Any other kind treats the held object as the whole bills response and pays each unpaid item,
 * sharing one counter with every PayAllCallback so the screen refreshes once after the batch.
 */
package app.ui;

import app.text.StringFormatter;

import com.vellalor.app.BillsActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class PayAction implements Function0 {
    public final int kind;
    public final BillsActivity activity;
    public final JSONObject bill;

    public PayAction(BillsActivity billsActivity, JSONObject bill, int kind) {
        this.kind = kind;
        this.activity = billsActivity;
        this.bill = bill;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                int defaultIndex = BillsActivity.DEFAULT_INDEX;
                String baseUrl = ApiClient.baseUrl;
                // The path is built from the prefix, the bill id and the suffix; a missing id
                // reads as 0.
                String path = StringFormatter.concat("/api/v1/bills/", this.bill.optInt("id"), "/pay");
                JSONObject body = new JSONObject();
                BillsActivity billsActivity = this.activity;
                ApiClient.post(billsActivity, path, body, new BillsSummaryCallback(billsActivity, 1));
                return Unit.INSTANCE;
            }
            default: {
                int defaultIndex = BillsActivity.DEFAULT_INDEX;
                BillsActivity billsActivity2 = this.activity;
                billsActivity2.getClass();
                JSONObject bills = this.bill;
                if (bills != null) {
                    JSONArray billList = bills.optJSONArray("data");
                    if (billList != null) {
                        Ref.IntRef counter = new Ref.IntRef();
                        int length = billList.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject item = billList.optJSONObject(i);
                            // If every item is already paid, no request is sent and no
                            // PayAllCallback runs, so no refresh follows.
                            if (item != null && !Intrinsics.areEqual(item.optString("status"), "paid")) {
                                String baseUrl = ApiClient.baseUrl;
                                ApiClient.post(billsActivity2, StringFormatter.concat("/api/v1/bills/", item.optInt("id"), "/pay"), new JSONObject(), new PayAllCallback(counter, length, billsActivity2));
                            } else {
                                // Paid or non-object items count as handled at once. For example,
                                // with three bills of which one is paid, the loop leaves the
                                // counter at 1, and the two responses raise it to 2 and then 3,
                                // which reaches the length and triggers the refresh.
                                counter.element++;
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
