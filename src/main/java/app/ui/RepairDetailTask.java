/*
 * Updates RepairDetailActivity from a JSON response; RepairDetailCallback queues it with
 * runOnUiThread. Variant 0 rebuilds the screen: it clears the content container and shows either a
 * not-found text or a card with the order's title, metadata, address and description. It adds a
 * feedback card when handler_note is set and a cancel button while the status is "new". Any other
 * variant shows the response's message as a toast and finishes the activity.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vellalor.app.RepairDetailActivity;

import org.json.JSONObject;

import app.listeners.NavClickListener;
import kotlin.jvm.internal.Intrinsics;

public final class RepairDetailTask implements Runnable {
    public final int variant;
    public final RepairDetailActivity activity;
    public final JSONObject data;

    public RepairDetailTask(RepairDetailActivity repairDetailActivity, JSONObject jSONObject, int i) {
        this.variant = i;
        this.activity = repairDetailActivity;
        this.data = jSONObject;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String strOptString;
        RepairDetailActivity repairDetailActivity = this.activity;
        JSONObject jSONObject = this.data;
        switch (this.variant) {
            case 0:
                int i = RepairDetailActivity.DEFAULT_INDEX;
                // Clearing first keeps repeated loads from stacking a second copy of the cards.
                repairDetailActivity.getContent().removeAllViews();
                // A null response and a response without a "data" object both end in the not-found
                // text.
                JSONObject jSONObjectOptJSONObject = jSONObject != null ? jSONObject.optJSONObject("data") : null;
                if (jSONObjectOptJSONObject == null) {
                    repairDetailActivity.getContent().addView(repairDetailActivity.createTextView("工单不存在"));
                    break;
                } else {
                    LinearLayout linearLayout = new LinearLayout(repairDetailActivity);
                    linearLayout.setOrientation(1);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(-1);
                    gradientDrawable.setCornerRadius(20.0f);
                    linearLayout.setBackground(gradientDrawable);
                    linearLayout.setPadding(32, 28, 32, 28);
                    String strOptString2 = jSONObjectOptJSONObject.optString("title");
                    Intrinsics.checkNotNullExpressionValue(strOptString2, "optString(...)");
                    linearLayout.addView(repairDetailActivity.createTextView(strOptString2, 17, true));
                    // Example: id 12 with status_label S and created_at T gives "#12 · S · T";
                    // optInt yields 0 when "id" is absent.
                    linearLayout.addView(repairDetailActivity.createTextView("#" + jSONObjectOptJSONObject.optInt("id") + " · " + jSONObjectOptJSONObject.optString("status_label") + " · " + jSONObjectOptJSONObject.optString("created_at"), 12, false));
                    StringBuilder sb = new StringBuilder();
                    sb.append(jSONObjectOptJSONObject.optString("building"));
                    sb.append("栋");
                    sb.append(jSONObjectOptJSONObject.optString("unit"));
                    sb.append("单元");
                    sb.append(jSONObjectOptJSONObject.optString("room"));
                    // Example: building "3", unit "2", room "501" give "3栋2单元501"; missing fields
                    // become empty strings between the fixed labels.
                    linearLayout.addView(repairDetailActivity.createTextView(sb.toString(), 12, false));
                    // An empty text view adds a blank line between the address and the
                    // description.
                    linearLayout.addView(repairDetailActivity.createTextView("", 12, false));
                    String strOptString3 = jSONObjectOptJSONObject.optString("description");
                    // An empty or missing description falls back to a placeholder, so the
                    // description line is never blank.
                    if (strOptString3.length() != 0) {
                        strOptString = strOptString3;
                    } else {
                        strOptString = "（无详细描述）";
                    }
                    linearLayout.addView(repairDetailActivity.createTextView(strOptString, 14, false));
                    repairDetailActivity.getContent().addView(linearLayout);
                    String strOptString4 = jSONObjectOptJSONObject.optString("handler_note");
                    Intrinsics.checkNotNullExpressionValue(strOptString4, "optString(...)");
                    // optString returns "" for a missing key, so an absent handler_note and an
                    // empty one both skip the feedback card.
                    if (strOptString4.length() > 0) {
                        LinearLayout linearLayout2 = new LinearLayout(repairDetailActivity);
                        linearLayout2.setOrientation(1);
                        GradientDrawable gradientDrawable2 = new GradientDrawable();
                        gradientDrawable2.setColor(-1);
                        gradientDrawable2.setCornerRadius(20.0f);
                        linearLayout2.setBackground(gradientDrawable2);
                        linearLayout2.setPadding(32, 28, 32, 28);
                        linearLayout2.addView(repairDetailActivity.createTextView("物业处理反馈", 15, true));
                        String strOptString5 = jSONObjectOptJSONObject.optString("handler_note");
                        Intrinsics.checkNotNullExpressionValue(strOptString5, "optString(...)");
                        linearLayout2.addView(repairDetailActivity.createTextView(strOptString5, 14, false));
                        repairDetailActivity.getContent().addView(linearLayout2);
                    }
                    // Only an order whose status is exactly "new" gets the cancel button, whose
                    // click goes to NavClickListener variant 8 with the activity.
                    if (Intrinsics.areEqual(jSONObjectOptJSONObject.optString("status"), "new")) {
                        Button button = new Button(repairDetailActivity);
                        button.setText("取消工单");
                        button.setBackgroundTintList(ColorStateList.valueOf(-4179669));
                        button.setTextColor(-1);
                        button.setOnClickListener(new NavClickListener(8, repairDetailActivity));
                        repairDetailActivity.getContent().addView(button);
                        break;
                    }
                }
                break;
            default:
                int i2 = RepairDetailActivity.DEFAULT_INDEX;
                // The fallback text applies only when the whole response is null; a response
                // object without "message" yields "" from optString, and that empty text is
                // toasted.
                String strOptString6 = jSONObject != null ? jSONObject.optString("message") : null;
                if (strOptString6 == null) {
                    strOptString6 = "操作失败";
                }
                repairDetailActivity.showToast(strOptString6);
                // finish runs whatever the message says, so this variant always leaves the detail
                // screen.
                repairDetailActivity.finish();
                break;
        }
    }
}
