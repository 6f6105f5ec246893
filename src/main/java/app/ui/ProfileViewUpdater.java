/*
 * Writes one reply into the mine tab's root view. Mode 0 sets the nickname text from the data
 * object, and any other mode sets the house summary from the first house's label.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import com.vellalor.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ProfileViewUpdater implements Runnable {
    public final int mode;
    public final JSONObject data;
    public final View view;

    public ProfileViewUpdater(JSONObject data, View view, int mode) {
        this.mode = mode;
        this.data = data;
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        JSONObject profile;
        JSONArray houses;
        int i = this.mode;
        View view = this.view;
        JSONObject response = this.data;
        switch (i) {
            case 0:
                // A null reply or a missing data object leaves the nickname text as it was.
                if (response != null && (profile = response.optJSONObject("data")) != null) {
                    TextView textView = (TextView) view.findViewById(R.id.onboarding_visitor);
                    String nickname = profile.optString("nickname");
                    // optString gives an empty string for a missing nickname too, so both cases
                    // show the default name.
                    if (nickname.length() == 0) {
                        nickname = "栖邻业主";
                    }
                    textView.setText(nickname);
                    break;
                }
                break;
            default:
                if (response != null) {
                    houses = response.optJSONArray("data");
                } else {
                    houses = null;
                }
                TextView textView2 = (TextView) view.findViewById(R.id.settings_divider);
                String str = "未绑定房屋，点击绑定";
                // A null, missing or empty array shows the unbound prompt. Otherwise only the
                // first house's label is shown, however many houses there are.
                if (houses != null && houses.length() > 0) {
                    str = houses.optJSONObject(0).optString("label");
                }
                textView2.setText(str);
                break;
        }
    }
}
