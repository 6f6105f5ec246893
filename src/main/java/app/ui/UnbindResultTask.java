/*
 * Runs a follow-up on HouseActivity chosen by mode: 0 shows a toast, and any other value calls
 * onResume, which HouseResultCallback schedules on the UI thread in its mode 1.
 */
package app.ui;

import com.vellalor.app.HouseActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Also the unbind confirmation's action: invoke runs it on the caller's thread.
 */
public final class UnbindResultTask implements Runnable, Function0 {
    public final int mode;
    public final HouseActivity activity;

    public UnbindResultTask(HouseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // Returns Unit so Kotlin callers expecting a Function0 get a value; the work is the same
        // as run.
        run();
        return Unit.INSTANCE;
    }

    @Override
    public final void run() {
        HouseActivity activity = this.activity;
        switch (mode) {
            case 0: {
                int index = HouseActivity.DEFAULT_INDEX;
                activity.showToast("已请求解绑");
                return;
            }
            default: {
                int index = HouseActivity.DEFAULT_INDEX;
                activity.onResume();
                return;
            }
        }
    }
}
