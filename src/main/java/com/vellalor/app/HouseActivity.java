/*
 * List screen of the user's houses, loaded through HouseResultCallback, which can build rounded
 * label chips with buildChip. createChip is a static shortcut that always makes small chips and
 * lets a bit mask override the outlined choice.
 */
package com.vellalor.app;

import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.ApiClient;
import app.ui.BaseListActivity;
import app.ui.HouseResultCallback;

public final class HouseActivity extends BaseListActivity {
    public static final int $stable = 0;
    public boolean selected;

    /**
     * Bit 4 of mask forces a filled chip, and otherwise outlined is passed through. So mask 4
     * gives a filled chip, and mask 0 with outlined true gives an outlined one.
     */
    public static TextView createChip(HouseActivity houseActivity, String str, int color, boolean outlined, int mask) {
        return houseActivity.buildChip(str, color, (mask & 4) != 0 ? false : outlined, false);
    }

    @Override 
    public final void loadData() {
        String baseUrl = ApiClient.baseUrl;
        ApiClient.get(this, "/api/v1/user/houses", new HouseResultCallback(this, 0));
    }

    @Override 
    public final String getTitleText() {
        return "我的房屋";
    }

    /**
     * Text size is 14 for large chips and 11 for small ones, with vertical padding 24 or 8 and
     * horizontal padding 28 either way.
     */
    public final TextView buildChip(String str, int color, boolean outlined, boolean large) {
        TextView view = new TextView(this);
        view.setText(str);
        view.setTextSize(large ? 14.0f : 11.0f);
        view.setTextColor(color);
        GradientDrawable shape = new GradientDrawable();
        // An outlined chip gets a fixed fill and a 2-pixel stroke in the text color. A filled chip
        // uses the text color with its alpha ANDed with 0x22, so an opaque 0xFF alpha becomes 0x22
        // and the fill is a faint wash of that color.
        if (outlined) {
            shape.setColor(-1);
            shape.setStroke(2, color);
        } else {
            shape.setColor(color & 0x22ffffff);
        }
        shape.setCornerRadius(30.0f);
        view.setBackground(shape);
        view.setPadding(28, (large ? 24 : 8), 28, (large ? 24 : 8));
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A new view has no params yet: give it the ones its LinearLayout would, a large chip
        // spanning its column and a small one wrapping its text, so that the margin below holds.
        if (params == null) view.setLayoutParams(params = new LinearLayout.LayoutParams(large ? -1 : -2, -2));
        ViewGroup.MarginLayoutParams layoutParams = null;
        if (params instanceof LinearLayout.LayoutParams) {
            layoutParams = (LinearLayout.LayoutParams) params;
        }
        if (layoutParams != null) {
            // Adds a 12-pixel end margin to separate chips placed side by side.
            layoutParams.setMarginEnd(12);
        }
        return view;
    }
}
