/*
 * Click handler for the door screen's buttons; its kind is fixed at construction, so one instance
 * serves one button.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import callback.ResultCallback;

import com.vellalor.app.DoorActivity;

/**
 * Kind 0 finishes DoorActivity. Any other kind requests a fresh door QR code and hands the
 * response to ResultCallback kind 7.
 */
public final class DoorClickListener implements View.OnClickListener {
    public final int kind;
    public final DoorActivity activity;

    public DoorClickListener(DoorActivity doorActivity, int kind) {
        this.kind = kind;
        this.activity = doorActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Held as Activity so the same reference serves both finish() and the request context.
        Activity activity = this.activity;
        switch (this.kind) {
            case 0: {
                int defaultIndex = DoorActivity.DEFAULT_INDEX;
                activity.finish();
                return;
            }
            default: {
                int defaultIndex = DoorActivity.DEFAULT_INDEX;
                // The request uses the activity as context, and ResultCallback kind 7 receives the
                // same activity to act on when the response arrives.
                ApiClient.get(activity, "/api/v1/door/qrcode", new ResultCallback(7, activity));
                return;
            }
        }
    }
}
