/*
 * Takes a parsed JSON response, which may be null, and queues a VisitorTask on VisitorActivity's
 * UI thread with runOnUiThread. Variant 0 uses the two-argument VisitorTask constructor, which
 * takes the JSON first and then the activity. Variant 1 and every other value use the
 * three-argument constructor with task variant 1 or 2.
 */
package app.ui;

import com.vellalor.app.VisitorActivity;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class VisitorCallback implements Function1 {
    public final int variant;
    public final VisitorActivity activity;

    public VisitorCallback(VisitorActivity visitorActivity, int i) {
        this.variant = i;
        this.activity = visitorActivity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        VisitorActivity visitorActivity = this.activity;
        switch (this.variant) {
            case 0:
                int i = VisitorActivity.DEFAULT_INDEX;
                // An argument that is not a JSONObject fails the cast with ClassCastException
                // before anything is queued.
                visitorActivity.runOnUiThread(new VisitorTask((JSONObject) obj, visitorActivity));
                return Unit.INSTANCE;
            case 1:
                int i2 = VisitorActivity.DEFAULT_INDEX;
                visitorActivity.runOnUiThread(new VisitorTask(visitorActivity, (JSONObject) obj, 1));
                return Unit.INSTANCE;
            default:
                int i3 = VisitorActivity.DEFAULT_INDEX;
                visitorActivity.runOnUiThread(new VisitorTask(visitorActivity, (JSONObject) obj, 2));
                return Unit.INSTANCE;
        }
    }
}
