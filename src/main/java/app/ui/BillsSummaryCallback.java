/*
 * Callback for bill-related responses, switched on kind. Kind 0 starts the next request in the
 * bills screen chain, fetching the bills summary and carrying the response it received along as
 * ResponseHandler kind 0's extra. Any other kind, used after a single bill payment by PayAction
 * kind 0, hands the payment response to UiTask kind 4 on the UI thread.
 */
package app.ui;

import android.app.Activity;

import app.tasks.UiTask;

import com.vellalor.app.BillsActivity;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BillsSummaryCallback implements Function1 {
    public final int kind;
    public final BillsActivity activity;

    public BillsSummaryCallback(BillsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        JSONObject response = (JSONObject) obj;
        switch (kind) {
            case 0: {
                int defaultIndex = BillsActivity.DEFAULT_INDEX;
                String baseUrl = ApiClient.baseUrl;
                BillsActivity billsActivity = this.activity;
                ApiClient.get(billsActivity, "/api/v1/bills/summary", new ResponseHandler(billsActivity, 0, response));
                return Unit.INSTANCE;
            }
            default: {
                int defaultIndex = BillsActivity.DEFAULT_INDEX;
                Activity activity = this.activity;
                activity.runOnUiThread(new UiTask(activity, 4, response));
                return Unit.INSTANCE;
            }
        }
    }
}
