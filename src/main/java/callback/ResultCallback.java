package callback;

import android.app.Activity;

import app.tasks.UiTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Hands a response to UiTask on the UI thread. The selector picks the UiTask kind: 4 and 5 run
 * kinds 2 and 3, and 6 to 11 run kinds 5 to 10.
 */
public final class ResultCallback implements Function1 {
    public final int selector;
    public final Activity activity;

    public ResultCallback(int selector, Activity activity) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object response) {
        int kind = selector < 6 ? selector - 2 : selector - 1;
        // Kinds 6 (door code) and 8 (login) take the response first and the activity second.
        activity.runOnUiThread(kind == 6 || kind == 8 ? new UiTask(response, kind, activity) : new UiTask(activity, kind, response));
        return Unit.INSTANCE;
    }
}
