/*
 * Handles taps on a house card's two action chips, and mode picks the action. Mode 0 posts an
 * empty JSON body to the house's default endpoint and passes the reply to HouseResultCallback mode
 * 1. Any other mode asks the activity for a confirm dialog naming the house, with UnbindResultTask
 * mode 0 as the action to run.
 */
package app.ui;

import android.view.View;

import com.vellalor.app.HouseActivity;

import org.json.JSONObject;

import app.text.StringFormatter;

public final class HouseActionListener implements View.OnClickListener {
    public final int mode;
    public final HouseActivity activity;
    public final JSONObject house;

    public HouseActionListener(HouseActivity activity, JSONObject house, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.house = house;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        HouseActivity houseActivity = this.activity;
        JSONObject selectedHouse = this.house;
        switch (i) {
            case 0: {
                int stable = HouseActivity.$stable;
                String baseUrl = ApiClient.baseUrl;
                // optInt yields 0 when bind_id is missing, so the path then becomes
                // /api/v1/user/houses/0/default.
                String path = StringFormatter.concat("/api/v1/user/houses/", selectedHouse.optInt("bind_id"), "/default");
                ApiClient.post(houseActivity, path, new JSONObject(), new HouseResultCallback(houseActivity, 1));
                break;
            }
            default: {
                int stable = HouseActivity.$stable;
                // optString returns an empty string for a missing key, so the message is always
                // built, even from a partial house object.
                String message = "确认解绑 " + selectedHouse.optString("building") + "栋" + selectedHouse.optString("unit")
                        + "单元" + selectedHouse.optString("room") + "？";
                houseActivity.showConfirmDialog(message, new UnbindResultTask(houseActivity, 0));
                break;
            }
        }
    }
}
