/*
 * A Kotlin one-argument callback that turns a HouseActivity request result into a task run on the
 * UI thread. Mode 1 posts an UnbindResultTask that calls onResume. Mode 0 posts a HouseListTask
 * with the response and flag 1, and any other mode posts one with flag 0.
 */
package app.ui;

import com.vellalor.app.HouseActivity;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class HouseResultCallback implements Function1 {
    public final int mode;
    public final HouseActivity activity;

    public HouseResultCallback(HouseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object res) {
        final HouseActivity activity = this.activity;
        final int i = this.mode;
        // The cast runs before the switch, so a result that is not a JSONObject fails even in mode
        // 1, which ignores it; null passes.
        final JSONObject json = (JSONObject) res;

        // Each mode hands the result to the UI thread
        switch (i) {
            case 0: {
                int index = HouseActivity.DEFAULT_INDEX;
                activity.runOnUiThread(new HouseListTask(activity, json, 1));
                return Unit.INSTANCE;
            }
            case 1: {
                int index = HouseActivity.DEFAULT_INDEX;
                activity.runOnUiThread(new UnbindResultTask(activity, 1));
                return Unit.INSTANCE;
            }
            default: {
                int index = HouseActivity.DEFAULT_INDEX;
                activity.runOnUiThread(new HouseListTask(activity, json, 0));
                return Unit.INSTANCE;
            }
        }
    }
}
