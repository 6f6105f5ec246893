/*
 * Applies one server reply to HouseActivity; it builds views, so it must run on the UI thread.
 * Mode 0 treats the reply as a bind result: it toasts the server message and, on code 0, clears
 * the activity's selected flag and calls onResume. Any other mode clears the content container and
 * rebuilds it from the reply's data array, one card per house. Non-default houses get set-default
 * and unbind chips. After the cards it appends either the inline bind form, when selected is true,
 * or a chip wired to NavClickListener mode 6.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.listeners.NavClickListener;

import com.vellalor.app.HouseActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class HouseListTask implements Runnable {
    public final int mode;
    public final HouseActivity activity;
    public final JSONObject data;

    public HouseListTask(HouseActivity activity, JSONObject data, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.data = data;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        JSONObject response = this.data;
        HouseActivity houseActivity = this.activity;
        switch (i) {
            case 0: {
                int stable = HouseActivity.$stable;
                String message;
                // The fallback text is used when response is null. optString gives an empty string
                // rather than null for a missing key, so a reply without a message toasts empty
                // text.
                if (response == null || (message = response.optString("message")) == null) {
                    message = "绑定失败";
                }
                houseActivity.showToast(message);
                // optInt returns 0 for a missing code, so a reply without that field is handled
                // the same way as an explicit 0.
                if (response != null && response.optInt("code") == 0) {
                    // Clearing selected means that the next time this task's list mode renders, it
                    // appends the chip instead of the inline form.
                    houseActivity.selected = false;
                    houseActivity.onResume();
                    break;
                }
                break;
            }
            default: {
                int stable = HouseActivity.$stable;
                // Clearing first makes each run replace the previous list instead of adding to it.
                houseActivity.getContent().removeAllViews();
                JSONArray houses = response != null ? response.optJSONArray("data") : null;
                // A null or empty array adds the placeholder text. The loop then runs zero times,
                // but the form or chip is still appended after it.
                if (houses == null || houses.length() == 0) {
                    houseActivity.getContent().addView(houseActivity.createTextView("还没有绑定房屋"));
                }
                // length is 0 when houses is null, so the checkNotNull inside the loop is reached
                // only with a non-null array.
                int length = houses != null ? houses.length() : 0;
                int index = 0;
                while (index < length) {
                    Intrinsics.checkNotNull(houses);
                    JSONObject house = houses.optJSONObject(index);
                    LinearLayout linearLayout = new LinearLayout(houseActivity);
                    // Orientation 1 is vertical. Each card gets a white rounded background, 32/28
                    // px padding, full width (-1 is MATCH_PARENT), wrapped height (-2) and a 20 px
                    // gap below.
                    linearLayout.setOrientation(1);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(-1);
                    gradientDrawable.setCornerRadius(20.0f);
                    linearLayout.setBackground(gradientDrawable);
                    linearLayout.setPadding(32, 28, 32, 28);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams.bottomMargin = 20;
                    linearLayout.setLayoutParams(layoutParams);
                    TextView textView = new TextView(houseActivity);
                    // The title joins community, building, unit and room with the unit suffixes.
                    // Missing keys add empty strings rather than failing.
                    textView.setText(house.optString("community_name") + " " + house.optString("building") + "栋" + house.optString("unit") + "单元" + house.optString("room"));
                    textView.setTextSize(16.0f);
                    textView.setTextColor(-13421773);
                    // Style 1 is Typeface.BOLD, which keeps the current typeface family.
                    textView.setTypeface(textView.getTypeface(), 1);
                    linearLayout.addView(textView);
                    TextView textView2 = new TextView(houseActivity);
                    textView2.setText(house.optString("address") + " · 建筑面积 " + house.optString("area") + "㎡");
                    textView2.setTextSize(12.0f);
                    textView2.setTextColor(-6710887);
                    textView2.setPadding(0, 8, 0, 8);
                    linearLayout.addView(textView2);
                    LinearLayout linearLayout2 = new LinearLayout(houseActivity);
                    linearLayout2.setOrientation(0);
                    // Only is_default equal to 1 counts as default. Any other value, including a
                    // missing key (optInt gives 0), is treated as a normal house.
                    boolean isDefault = house.optInt("is_default") == 1;
                    String roleLabel = "成员";
                    linearLayout2.addView(HouseActivity.createChip(houseActivity, isDefault ? "默认房屋" : "我的房屋", -15765930, false, 12));
                    // Only the exact role string owner switches the second chip to the owner
                    // label. Any other or missing role keeps the label set above.
                    if (Intrinsics.areEqual(house.optString("role"), "owner")) {
                        roleLabel = "业主";
                    }
                    linearLayout2.addView(HouseActivity.createChip(houseActivity, roleLabel, -10066330, false, 12));
                    linearLayout.addView(linearLayout2);
                    // The default house gets no action row, so from this screen it can be neither
                    // set as default again nor unbound.
                    if (house.optInt("is_default") != 1) {
                        LinearLayout linearLayout3 = new LinearLayout(houseActivity);
                        linearLayout3.setOrientation(0);
                        // 8388613 is Gravity.END, which right-aligns the two chips in a
                        // left-to-right layout.
                        linearLayout3.setGravity(8388613);
                        linearLayout3.setPadding(0, 16, 0, 0);
                        View createChip = HouseActivity.createChip(houseActivity, "设为默认", -15765930, true, 8);
                        // Each listener keeps its own house object. Mode 0 sets that house as
                        // default and mode 1 asks before unbinding it.
                        createChip.setOnClickListener(new HouseActionListener(houseActivity, house, 0));
                        View createChip2 = HouseActivity.createChip(houseActivity, "解绑", -4179669, true, 8);
                        createChip2.setOnClickListener(new HouseActionListener(houseActivity, house, 1));
                        linearLayout3.addView(createChip);
                        linearLayout3.addView(createChip2);
                        linearLayout.addView(linearLayout3);
                    }
                    houseActivity.getContent().addView(linearLayout);
                    index++;
                }
                // selected decides whether the inline bind form or the chip is appended after the
                // cards.
                if (houseActivity.selected) {
                    final ViewGroup content = houseActivity.getContent();
                    final LinearLayout linearLayout4 = new LinearLayout(houseActivity);
                    linearLayout4.setOrientation(1);
                    GradientDrawable gradientDrawable2 = new GradientDrawable();
                    gradientDrawable2.setColor(-1);
                    gradientDrawable2.setCornerRadius(20.0f);
                    linearLayout4.setBackground(gradientDrawable2);
                    linearLayout4.setPadding(32, 28, 32, 28);
                    TextView textView3 = new TextView(houseActivity);
                    textView3.setText("绑定新房屋（小区：栖邻雅苑）");
                    textView3.setTextSize(14.0f);
                    textView3.setTypeface(textView3.getTypeface(), 1);
                    linearLayout4.addView(textView3);
                    final LinearLayout linearLayout5 = new LinearLayout(houseActivity);
                    linearLayout5.setOrientation(0);
                    linearLayout5.setPadding(0, 20, 0, 0);
                    // The array is used only to apply the same layout to the three fields. The
                    // submit listener gets the fields directly.
                    final EditText[] editTextArr = new EditText[3];
                    final EditText editText = new EditText(houseActivity);
                    editTextArr[0] = editText;
                    editText.setHint("栋");
                    editText.setSingleLine();
                    // Gravity 17 is CENTER, which centres the typed text and the hint in each box.
                    editText.setGravity(17);
                    final EditText editText2 = new EditText(houseActivity);
                    editTextArr[1] = editText2;
                    editText2.setHint("单元");
                    editText2.setSingleLine();
                    editText2.setGravity(17);
                    final EditText editText3 = new EditText(houseActivity);
                    editTextArr[2] = editText3;
                    editText3.setHint("房号");
                    editText3.setSingleLine();
                    editText3.setGravity(17);
                    for (EditText editText4 : (List<EditText>) CollectionsKt.listOf(editTextArr)) {
                        // A width of 0 with weight 1 splits the row into three equal columns, each
                        // with a 16 px end margin.
                        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, -2, 1.0f);
                        layoutParams2.setMarginEnd(16);
                        linearLayout5.addView(editText4, layoutParams2);
                    }
                    linearLayout4.addView(linearLayout5);
                    final Button button = new Button(houseActivity);
                    button.setText("绑定");
                    button.setBackgroundTintList(ColorStateList.valueOf(-15765930));
                    button.setTextColor(-1);
                    // The listener holds the three EditTexts and checks them for blanks only when
                    // the button is tapped.
                    button.setOnClickListener(new BindSubmitListener(editText, editText2, editText3, houseActivity));
                    linearLayout4.addView(button);
                    content.addView(linearLayout4);
                    break;
                } else {
                    View buildChip = houseActivity.buildChip("＋ 绑定新房屋", -15765930, true, true);
                    buildChip.setOnClickListener(new NavClickListener(6, houseActivity));
                    houseActivity.getContent().addView(buildChip);
                    break;
                }
            }
        }
    }
}
