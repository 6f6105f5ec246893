/*
 * Receives a parsed JSON response, which may be null, and forwards it to RepairDetailActivity on
 * the UI thread with runOnUiThread. Variant 0 queues RepairDetailTask variant 0, which renders the
 * repair order. Any other variant queues RepairDetailTask variant 1, which shows a message and
 * closes the screen.
 */
package app.ui;

import com.vellalor.app.RepairDetailActivity;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RepairDetailCallback implements Function1 {
    public final int variant;
    public final RepairDetailActivity activity;

    public RepairDetailCallback(RepairDetailActivity repairDetailActivity, int i) {
        this.variant = i;
        this.activity = repairDetailActivity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        RepairDetailActivity repairDetailActivity = this.activity;
        switch (this.variant) {
            case 0:
                int i = RepairDetailActivity.DEFAULT_INDEX;
                repairDetailActivity.runOnUiThread(new RepairDetailTask(repairDetailActivity, (JSONObject) obj, 0));
                return Unit.INSTANCE;
            default:
                int i2 = RepairDetailActivity.DEFAULT_INDEX;
                repairDetailActivity.runOnUiThread(new RepairDetailTask(repairDetailActivity, (JSONObject) obj, 1));
                return Unit.INSTANCE;
        }
    }
}
