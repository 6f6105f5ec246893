package app.ui;

import android.app.Activity;
import android.view.View;

import org.json.JSONObject;

/**
 * Receives a profile response (mode 0) or a house list response (mode 1) and moves the view update
 * onto the UI thread.
 */
public final class ProfileCallback implements w1.l_2 {
    public final int mode;
    public final HomeFragment fragment;
    public final View view;

    public ProfileCallback(HomeFragment homeFragment, View view, int mode) {
        this.mode = mode;
        this.fragment = homeFragment;
        this.view = view;
    }

    @Override // w1.l_2
    public final Object c(Object obj) {
        JSONObject response = (JSONObject) obj;
        switch (this.mode) {
            case 0:
                Activity activity = this.fragment.g();
                // With no host activity the response is dropped and no view is touched.
                if (activity != null) {
                    activity.runOnUiThread(new ProfileViewUpdater(response, this.view, 0));
                }
                return l1.e_2.c;
            default:
                Activity hostActivity = this.fragment.g();
                if (hostActivity != null) {
                    hostActivity.runOnUiThread(new ProfileViewUpdater(response, this.view, 1));
                }
                return l1.e_2.c;
        }
    }
}
