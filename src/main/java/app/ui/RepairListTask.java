/*
 * Applies a JSON response to RepairActivity. Variant 0 appends a heading and one tappable card per
 * object in the response's "data" array, or a placeholder when the array is missing or empty. Each
 * card holds the title, a colored status badge, an id/date/address line and any handler feedback.
 * Tapping a card runs ActionClickListener variant 9 to open its detail. Every other variant passes
 * the response, which may be null, to RepairActivity.onSubmitResult.
 */
package app.ui;

import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellalor.app.RepairActivity;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONArray;
import org.json.JSONObject;

public final class RepairListTask implements Runnable {
    public final int variant;
    public final RepairActivity activity;
    public final JSONObject data;

    public RepairListTask(RepairActivity repairActivity, JSONObject jSONObject, int i) {
        this.variant = i;
        this.activity = repairActivity;
        this.data = jSONObject;
    }

    @Override // java.lang.Runnable
    public final void run() {
        JSONObject jSONObject = this.data;
        RepairActivity repairActivity = this.activity;
        switch (this.variant) {
            case 0: {
                int i = RepairActivity.DEFAULT_INDEX;
                TextView header = new TextView(repairActivity);
                header.setText("我的工单");
                header.setTextSize(15.0f);
                header.setTypeface(header.getTypeface(), 1);
                header.setPadding(12, 32, 12, 20);
                // Views are appended to whatever getContent already holds and nothing is removed
                // here, so a second run on the same container adds a second heading and list below
                // the first.
                repairActivity.getContent().addView(header);
                JSONArray items = jSONObject != null ? jSONObject.optJSONArray("data") : null;
                // A null response, a missing "data" array and an empty array all lead to the
                // placeholder text.
                if (items != null && items.length() != 0) {
                    // status code -> (label, text color)
                    Pair[] pairs = new Pair[]{
                            new Pair("new", new Pair("待受理", Integer.valueOf(-4753121))),
                            new Pair("accepted", new Pair("已受理", Integer.valueOf(-15765930))),
                            new Pair("processing", new Pair("处理中", Integer.valueOf(-15765930))),
                            new Pair("done", new Pair("已完成", Integer.valueOf(-6710887))),
                            new Pair("closed", new Pair("已关闭", Integer.valueOf(-6710887))),
                            new Pair("canceled", new Pair("已取消", Integer.valueOf(-6710887)))
                    };
                    // Maps each status code to a Pair of badge label and ARGB color int; it is
                    // built once per run, before the loop.
                    Map statusStyles = MapsKt.mapOf(pairs);
                    int length = items.length();
                    for (int index = 0; index < length; index++) {
                        // optJSONObject returns null for entries that are not objects, and those
                        // entries get no card.
                        JSONObject item = items.optJSONObject(index);
                        if (item != null) {
                            LinearLayout card = new LinearLayout(repairActivity);
                            card.setOrientation(1);
                            GradientDrawable cardBackground = new GradientDrawable();
                            cardBackground.setColor(-1);
                            cardBackground.setCornerRadius(20.0f);
                            card.setBackground(cardBackground);
                            card.setPadding(32, 28, 32, 28);
                            // Full width and wrap height, with a 20 px gap below each card.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                            params.bottomMargin = 20;
                            card.setLayoutParams(params);
                            LinearLayout titleRow = new LinearLayout(repairActivity);
                            titleRow.setOrientation(0);
                            titleRow.setGravity(16);
                            TextView title = new TextView(repairActivity);
                            title.setText(item.optString("title"));
                            title.setTextSize(15.0f);
                            title.setTextColor(-13421773);
                            title.setTypeface(title.getTypeface(), 1);
                            // Width 0 with weight 1 gives the title all the row space the badge
                            // does not use, which pushes the badge to the row's right end.
                            title.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
                            titleRow.addView(title);
                            Pair status = (Pair) statusStyles.get(item.optString("status"));
                            // An unknown code such as "archived" shows the raw code as its badge
                            // text, in the same gray as done, closed and canceled.
                            if (status == null) {
                                status = new Pair(item.optString("status"), Integer.valueOf(-6710887));
                            }
                            TextView badge = new TextView(repairActivity);
                            badge.setText((CharSequence) status.getFirst());
                            badge.setTextSize(12.0f);
                            badge.setTextColor(((Number) status.getSecond()).intValue());
                            GradientDrawable badgeBackground = new GradientDrawable();
                            badgeBackground.setColor(285212672);
                            badgeBackground.setCornerRadius(30.0f);
                            badge.setBackground(badgeBackground);
                            badge.setPadding(24, 6, 24, 6);
                            titleRow.addView(badge);
                            card.addView(titleRow);
                            TextView info = new TextView(repairActivity);
                            // Example: id 7, created_at T, building "3", unit "2", room "501" give
                            // "#7 · T · 3栋2单元501".
                            info.setText("#" + item.optInt("id") + " · " + item.optString("created_at")
                                    + " · " + item.optString("building") + "栋"
                                    + item.optString("unit") + "单元" + item.optString("room"));
                            info.setTextSize(12.0f);
                            info.setTextColor(-6710887);
                            info.setPadding(0, 8, 0, 0);
                            card.addView(info);
                            String note = item.optString("handler_note");
                            Intrinsics.checkNotNullExpressionValue(note, "optString(...)");
                            // As on the detail screen, a missing handler_note reads as "" and adds
                            // no feedback line.
                            if (note.length() > 0) {
                                TextView noteView = new TextView(repairActivity);
                                noteView.setText("物业反馈：" + item.optString("handler_note"));
                                noteView.setTextSize(13.0f);
                                noteView.setTextColor(-15765930);
                                noteView.setPadding(0, 10, 0, 0);
                                card.addView(noteView);
                            }
                            // The click passes the whole item; ActionClickListener case 9 reads
                            // only its "id".
                            card.setOnClickListener(new ActionClickListener(repairActivity, 9, item));
                            repairActivity.getContent().addView(card);
                        }
                    }
                } else {
                    repairActivity.getContent().addView(repairActivity.createTextView("暂无工单"));
                }
                return;
            }
            case 1: {
                int i = RepairActivity.DEFAULT_INDEX;
                // Variant 1 and any other value behave the same way: both hand the response to
                // onSubmitResult.
                repairActivity.onSubmitResult(jSONObject);
                return;
            }
            default: {
                int i = RepairActivity.DEFAULT_INDEX;
                repairActivity.onSubmitResult(jSONObject);
                return;
            }
        }
    }
}
