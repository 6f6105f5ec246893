/*
 * Callback for the mine tab's two GET requests. It hands the reply, which may be null, and the
 * root view to a ProfileViewUpdater with the same mode, running on the host activity's UI thread.
 * Mode 0 handles the profile and any other mode the houses.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ProfileCallback implements Function1 {
    public final int mode;
    public final MineFragment fragment;
    public final View view;

    public ProfileCallback(MineFragment mineFragment, View view, int mode) {
        this.mode = mode;
        this.fragment = mineFragment;
        this.view = view;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        JSONObject response = (JSONObject) obj;
        switch (this.mode) {
            case 0:
                Activity activity = this.fragment.getActivity();
                // getActivity is null if the fragment was detached before the reply came back, and
                // the reply is then dropped without touching the view.
                if (activity != null) {
                    activity.runOnUiThread(new ProfileViewUpdater(response, this.view, 0));
                }
                // Function1 must return a value, and Unit.INSTANCE is Kotlin's no-result value.
                return Unit.INSTANCE;
            default:
                Activity hostActivity = this.fragment.getActivity();
                if (hostActivity != null) {
                    hostActivity.runOnUiThread(new ProfileViewUpdater(response, this.view, 1));
                }
                return Unit.INSTANCE;
        }
    }
}
