/*
 * Routes a screen button's click by kind: each case casts target to the screen that kind expects
 * and acts on it directly, so a listener built with a mismatched target fails with a
 * ClassCastException on click.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.text.StringFormatter;
import app.ui.ApiClient;
import app.ui.RepairDetailCallback;

import com.vellalor.app.HouseActivity;
import com.vellalor.app.PostNewActivity;
import com.vellalor.app.RepairActivity;
import com.vellalor.app.RepairDetailActivity;

import org.json.JSONObject;

/**
 * Kind 4 closes the screen, 5 opens the new-post screen from the posts tab, 6 shows the house
 * bind form, 7 opens the image picker, and 8 cancels the shown repair ticket.
 */
public final class NavClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    /**
     * The kind must agree with target's type: 4 needs any Activity, 5 a Fragment, 6 a
     * HouseActivity, 7 a RepairActivity, and every other kind a RepairDetailActivity.
     */
    public NavClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 4:
                ((Activity) this.target).finish();
                return;
            case 5: {
                Fragment fragment = (Fragment) this.target;
                fragment.startActivity(new Intent(fragment.requireContext(), PostNewActivity.class));
                return;
            }
            case 6: {
                HouseActivity activity = (HouseActivity) this.target;
                // Raises the flag and then calls onResume itself, so the screen redraws with the
                // form without a real lifecycle change.
                activity.selected = true;
                activity.onResume();
                return;
            }
            case 7:
                ((RepairActivity) this.target).requestLauncher.launch("image/*");
                return;
            default: {
                RepairDetailActivity activity = (RepairDetailActivity) this.target;
                // With ticketId 12 this builds "/api/v1/repairs/12/cancel", posts an empty JSON
                // body, and the answer goes to RepairDetailCallback mode 1.
                String path = StringFormatter.concat("/api/v1/repairs/", activity.ticketId, "/cancel");
                ApiClient.post(activity, path, new JSONObject(), new RepairDetailCallback(activity, 1));
            }
        }
    }
}
