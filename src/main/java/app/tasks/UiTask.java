/*
 * Performs one of many small jobs picked by kind, casting target and arg differently for each.
 * Kind 1 runs a Runnable for SerialExecutor and then advances it, and kind 0 schedules
 * LocaleSetupTask on the main looper after a random delay. Kinds 2, 3, 5, 7 and 9 rebuild an
 * activity's content container from a JSON response, and kinds 4, 6, 8 and 10 act on a request's
 * outcome. Any other kind hands a Typeface to a font callback. Every screen-building kind clears
 * the container before adding views, so rerunning with a new response replaces the old views
 * instead of appending.
 */
package app.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.os.HandlerCompat;

import qrcode.QrCodeGenerator;

import com.vellalor.app.AnnounceActivity;
import com.vellalor.app.AnnounceDetailActivity;
import com.vellalor.app.BillsActivity;
import com.vellalor.app.DoorActivity;
import com.vellalor.app.ExpressActivity;
import com.vellalor.app.LoginActivity;
import com.vellalor.app.MainActivity;
import com.vellalor.app.PostDetailActivity;
import com.vellalor.app.PostListActivity;
import com.vellalor.app.PostNewActivity;

import app.ui.ActionClickListener;
import app.ui.DoorRefreshTask;

import app.text.StringFormatter;

import compat.SerialExecutor;

import java.util.Random;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UiTask implements Runnable {
    /**
     * Usually the receiver (activity, SerialExecutor or font callback); in kinds 6 and 8 it holds
     * the JSON response while arg holds the activity.
     */
    public final Object target;
    public final Object arg;
    public final int kind;

    public UiTask(Object target, int kind, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        // Shared by kinds 3 and 6, which both keep the response's data object here.
        JSONObject data = null;
        switch (this.kind) {
            case 1: {
                // Run the task, then let the executor move on to the next one
                SerialExecutor target = (SerialExecutor) this.target;
                Runnable marker = (Runnable) this.arg;
                try {
                    marker.run();
                } finally {
                    target.scheduleNext();
                }
                return;
            }
            case 0: {
                // Post the profile write to the main looper after a randomized delay
                Handler handler = Build.VERSION.SDK_INT >= 28
                        ? HandlerCompat.createAsync(Looper.getMainLooper())
                        : new Handler(Looper.getMainLooper());
                Random random = new java.util.Random();
                int waitTime = random.nextInt(Math.max(1000, 1));
                // nextInt(1000) yields 0 to 999, so LocaleSetupTask kind 0 fires 5000 to 5999 ms
                // after posting, on the main looper. Math.max keeps the bound at least 1, since
                // nextInt rejects a bound of zero or less. HandlerCompat.createAsync is only used on
                // API 28 and up; older releases get a plain main-looper Handler.
                handler.postDelayed(new LocaleSetupTask((Context) this.arg, 0), 5000 + waitTime);
                return;
            }
            case 2: {
                // 公告列表
                AnnounceActivity act = (AnnounceActivity) this.target;
                act.getContent().removeAllViews();
                JSONObject body = (JSONObject) this.arg;
                // A null body, a missing data key or an empty array all end in the single
                // placeholder text with no cards.
                JSONArray list = body != null ? body.optJSONArray("data") : null;
                if (list == null || list.length() == 0) {
                    act.getContent().addView(act.createTextView("暂无公告"));
                    return;
                }
                for (int i = 0; i < list.length(); i++) {
                    JSONObject ann = list.optJSONObject(i);
                    // Array entries that are not JSON objects are skipped instead of producing
                    // blank cards.
                    if (ann == null) continue;
                    android.widget.LinearLayout card = new android.widget.LinearLayout(act);
                    card.setOrientation(android.widget.LinearLayout.VERTICAL);
                    android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
                    bg.setColor(0xFFFFFFFF);
                    bg.setCornerRadius(20f);
                    card.setBackground(bg);
                    // Padding, corner radius and bottom margin are raw pixel values, not
                    // density-scaled, like every card this class builds.
                    card.setPadding(32, 28, 32, 28);
                    android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.bottomMargin = 20;
                    card.setLayoutParams(lp);

                    android.widget.TextView title = new android.widget.TextView(act);
                    // optInt yields 0 for a missing key, so only pinned equal to 1 adds the pin;
                    // e.g. pinned 1 and title Water give 📌 Water.
                    String titleText = (ann.optInt("pinned") == 1 ? "📌 " : "") + ann.optString("title");
                    title.setText(titleText);
                    title.setTextSize(15f);
                    title.setTextColor(0xFF333333);
                    title.setTypeface(title.getTypeface(), Typeface.BOLD);
                    card.addView(title);

                    android.widget.TextView meta = new android.widget.TextView(act);
                    meta.setText(ann.optString("community_name") + " · " + ann.optString("publish_at"));
                    meta.setTextSize(12f);
                    meta.setTextColor(0xFF999999);
                    meta.setPadding(0, 8, 0, 0);
                    card.addView(meta);
                    // The listener receives action 0 and the whole announcement object rather than
                    // a single field.
                    card.setOnClickListener(new ActionClickListener(act, 0, ann));
                    act.getContent().addView(card);
                }
                return;
            }
            case 3: {
                // 公告详情
                AnnounceDetailActivity act = (AnnounceDetailActivity) this.target;
                act.getContent().removeAllViews();
                JSONObject body = (JSONObject) this.arg;
                data = body != null ? body.optJSONObject("data") : null;
                // Without a data object the placeholder text replaces the whole detail card.
                if (data == null) {
                    act.getContent().addView(act.createTextView("公告不存在"));
                    return;
                }
                android.widget.LinearLayout card = new android.widget.LinearLayout(act);
                card.setOrientation(android.widget.LinearLayout.VERTICAL);
                android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
                bg.setColor(0xFFFFFFFF);
                bg.setCornerRadius(20f);
                card.setBackground(bg);
                card.setPadding(32, 28, 32, 28);

                android.widget.TextView title = new android.widget.TextView(act);
                title.setText(data.optString("title"));
                title.setTextSize(18f);
                title.setTextColor(0xFF333333);
                title.setTypeface(title.getTypeface(), Typeface.BOLD);
                card.addView(title);

                android.widget.TextView meta = new android.widget.TextView(act);
                meta.setText(data.optString("community_name") + " · " + data.optString("publish_at"));
                meta.setTextSize(12f);
                meta.setTextColor(0xFF999999);
                meta.setPadding(0, 10, 0, 18);
                card.addView(meta);

                android.widget.TextView content = new android.widget.TextView(act);
                content.setText(data.optString("content"));
                content.setTextSize(15f);
                content.setTextColor(0xFF444444);
                card.addView(content);
                act.getContent().addView(card);
                return;
            }
            case 4: {
                // BillsActivity 提示结果后刷新
                String msg = "失败";
                JSONObject body = (JSONObject) this.arg;
                if (body != null) {
                    String s = body.optString("message");
                    // optString returns an empty string, not null, for a missing key, so the
                    // default text survives only when the body itself is null.
                    if (s != null) msg = s;
                }
                BillsActivity act = (BillsActivity) this.target;
                act.showToast(msg);
                // onResume is invoked directly after the toast so the activity reruns whatever
                // loading it performs there.
                act.onResume();
                return;
            }
            case 5: {
                // 帖子列表
                PostListActivity act = (PostListActivity) this.target;
                act.getContent().removeAllViews();
                // The intro text is added first on every run, so with no posts it is the only view
                // and no separate empty placeholder appears.
                act.getContent().addView(act.createTextView("邻里互助，方便大家\n\n需要帮忙时发帖求助，热心邻居会回应你"));
                JSONObject body = (JSONObject) this.arg;
                JSONArray list = body != null ? body.optJSONArray("data") : null;
                // A missing body or data array gives n = 0, so the loop draws nothing.
                int n = list != null ? list.length() : 0;
                for (int i = 0; i < n; i++) {
                    JSONObject item = list.optJSONObject(i);
                    ViewGroup root = act.getContent();
                    android.widget.LinearLayout card = new android.widget.LinearLayout(act);
                    card.setOrientation(android.widget.LinearLayout.VERTICAL);
                    android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
                    bg.setColor(0xFFFFFFFF);
                    bg.setCornerRadius(20f);
                    card.setBackground(bg);
                    card.setPadding(32, 28, 32, 28);
                    android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.bottomMargin = 20;
                    card.setLayoutParams(lp);

                    android.widget.TextView content = new android.widget.TextView(act);
                    content.setText(item.optString("content"));
                    content.setTextSize(14f);
                    content.setTextColor(0xFF444444);
                    // Long posts are cut to two lines ending in an ellipsis.
                    content.setMaxLines(2);
                    content.setEllipsize(android.text.TextUtils.TruncateAt.END);
                    card.addView(content);

                    android.widget.TextView meta = new android.widget.TextView(act);
                    meta.setText(item.optString("nickname") + " · " + item.optString("created_at"));
                    meta.setTextSize(12f);
                    meta.setTextColor(0xFF999999);
                    meta.setPadding(0, 8, 0, 0);
                    card.addView(meta);
                    // Action 2 receives the post object itself.
                    card.setOnClickListener(new ActionClickListener(act, 2, item));
                    root.addView(card);
                }
                return;
            }
            case 6: {
                // DoorActivity 门禁二维码回调
                JSONObject d2 = (JSONObject) this.target;
                data = d2 != null ? d2.optJSONObject("data") : null;
                DoorActivity act = (DoorActivity) this.arg;
                if (data == null) {
                    String msg = "获取失败";
                    if (d2 != null) {
                        // The two-argument optString falls back to 获取失败 only when the message key
                        // is missing.
                        String s = d2.optString("message", msg);
                        if (s != null) msg = s;
                    }
                    Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
                } else {
                    String codeStr = data.optString("code");
                    // The code is prefixed with QLDOOR: before encoding, with 480 passed as the
                    // size; e.g. code ab12 encodes QLDOOR:ab12.
                    Bitmap qr = QrCodeGenerator.createBitmap("QLDOOR:" + codeStr, 480);
                    act.qrCodeView.setImageBitmap(qr);
                    // A missing expires_in gives a 30-second countdown.
                    act.countdownSeconds = data.optInt("expires_in", 30);
                    // Cancelling the previous Timer before replacing it keeps one refresh task per
                    // activity; without it every response would add another ticking task.
                    if (act.refreshTimer != null) act.refreshTimer.cancel();
                    act.refreshTimer = new Timer();
                    // DoorRefreshTask first runs one second after scheduling, then every second,
                    // on the Timer's own background thread rather than the UI thread.
                    act.refreshTimer.scheduleAtFixedRate(new DoorRefreshTask(act), 1000L, 1000L);
                }
                return;
            }
            case 7: {
                // 构建快递列表
                ExpressActivity act = (ExpressActivity) this.target;
                act.getContent().removeAllViews();
                JSONObject body = (JSONObject) this.arg;
                JSONArray list = body != null ? body.optJSONArray("data") : null;
                // A null body, missing data or an empty array shows the pickup guidance text
                // instead of cards.
                if (list == null || list.length() == 0) {
                    act.getContent().addView(act.createTextView("暂无快递记录\n\n快递到达后物业会代收入架，凭取件信息到物业服务中心领取"));
                    return;
                }
                for (int i = 0; i < list.length(); i++) {
                    JSONObject pk = list.optJSONObject(i);
                    if (pk == null) continue;
                    android.widget.LinearLayout card = new android.widget.LinearLayout(act);
                    // Each row lays out icon, weighted info column, then status chip from left to
                    // right.
                    card.setOrientation(android.widget.LinearLayout.HORIZONTAL);
                    card.setGravity(android.view.Gravity.CENTER_VERTICAL);
                    android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
                    bg.setColor(0xFFFFFFFF);
                    bg.setCornerRadius(20f);
                    card.setBackground(bg);
                    card.setPadding(32, 28, 32, 28);
                    android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.bottomMargin = 20;
                    card.setLayoutParams(lp);

                    // 左侧图标
                    android.widget.TextView icon = new android.widget.TextView(act);
                    icon.setText("📦");
                    icon.setTextSize(26f);
                    icon.setPadding(0, 0, 24, 0);
                    card.addView(icon);

                    // 中间信息
                    android.widget.LinearLayout info = new android.widget.LinearLayout(act);
                    info.setOrientation(android.widget.LinearLayout.VERTICAL);
                    // Width 0 with weight 1 lets the info column take all the width the icon and
                    // chip leave.
                    info.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                            0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1));

                    android.widget.TextView company = new android.widget.TextView(act);
                    company.setText(pk.optString("company") + "  " + pk.optString("tracking_no"));
                    company.setTextSize(15f);
                    company.setTextColor(0xFF333333);
                    company.setTypeface(company.getTypeface(), Typeface.BOLD);
                    info.addView(company);

                    android.widget.TextView time = new android.widget.TextView(act);
                    String shelf = pk.optString("shelf_no");
                    // An empty shelf number displays as a dash.
                    if (shelf.length() == 0) shelf = "-";
                    String timeText = pk.optString("arrived_at") + " 到达 · 货架 " + shelf;
                    time.setText(timeText);
                    time.setTextSize(12f);
                    time.setTextColor(0xFF999999);
                    time.setPadding(0, 8, 0, 0);
                    info.addView(time);
                    card.addView(info);

                    // 右侧状态标签
                    android.widget.TextView status = new android.widget.TextView(act);
                    String puStatus = pk.optString("status");
                    // Only the exact status arrived shows 待取件 with the first color; any other
                    // value, including a missing status, shows 已取件 with the second.
                    boolean isArrived = "arrived".equals(puStatus);
                    status.setText(isArrived ? "待取件" : "已取件");
                    status.setTextSize(12f);
                    status.setTextColor(isArrived ? 0xFFB7791F : 0xFF0F6E56);
                    android.graphics.drawable.GradientDrawable sbg = new android.graphics.drawable.GradientDrawable();
                    // The low-alpha black fill gives the chip a faint tint over the white card.
                    sbg.setColor(0x11000000);
                    sbg.setCornerRadius(30f);
                    status.setBackground(sbg);
                    status.setPadding(24, 6, 24, 6);
                    card.addView(status);
                    act.getContent().addView(card);
                }
                return;
            }
            case 8: {
                // LoginActivity 登录回调 - 保存 token + 跳转 MainActivity
                String msg = "登录失败";
                // As in kind 6, target is the response and arg the activity.
                JSONObject d2 = (JSONObject) this.target;
                JSONObject d3 = d2 != null ? d2.optJSONObject("data") : null;
                LoginActivity act = (LoginActivity) this.arg;
                // Success needs code 0 and a data object; optInt returns 0 for a missing code, so
                // a body with data but no code also counts as success.
                if (d2 != null && d2.optInt("code") == 0 && d3 != null) {
                    String token = d3.optString("token");
                    // Mode 0 is MODE_PRIVATE; apply updates the in-memory preferences at once and
                    // writes to disk in the background, so the token is readable immediately.
                    SharedPreferences prefs = act.getSharedPreferences("vellalor", 0);
                    prefs.edit().putString("token", token).apply();
                    act.startActivity(new Intent(act, MainActivity.class));
                    // finish removes the login screen, so pressing back from MainActivity does not
                    // return to it.
                    act.finish();
                } else {
                    // With a body, its message replaces the default unless the key is missing;
                    // with no body 登录失败 is shown.
                    String m = d2 != null ? d2.optString("message", msg) : null;
                    if (m != null) msg = m;
                    Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 9: {
                // 构建帖子详情UI
                PostDetailActivity act = (PostDetailActivity) this.target;
                act.getContent().removeAllViews();
                JSONObject body = (JSONObject) this.arg;
                JSONObject item = body != null ? body.optJSONObject("data") : null;
                // Without a data object only the 帖子不存在 text is shown.
                if (item == null) {
                    act.getContent().addView(act.createTextView("帖子不存在"));
                    return;
                }
                // 帖子主体区域 - 白卡片
                android.widget.LinearLayout postCard = new android.widget.LinearLayout(act);
                postCard.setOrientation(android.widget.LinearLayout.VERTICAL);
                android.graphics.drawable.GradientDrawable postBg = new android.graphics.drawable.GradientDrawable();
                postBg.setColor(0xFFFFFFFF);
                postBg.setCornerRadius(20f);
                postCard.setBackground(postBg);
                postCard.setPadding(32, 28, 32, 28);

                // 昵称 + 时间 + 楼栋
                String nick = item.optString("nickname");
                android.widget.TextView nickText = new android.widget.TextView(act);
                nickText.setText(nick);
                nickText.setTextSize(16);
                nickText.setTextColor(0xFF333333);
                nickText.setTypeface(nickText.getTypeface(), Typeface.BOLD);
                postCard.addView(nickText);

                String meta = item.optString("created_at") + " · ";
                String buildingName = item.optString("building");
                // A non-empty building goes through StringFormatter.concat with the 栋业主 suffix; an
                // empty one yields created_at followed by · 邻居.
                meta += buildingName.length() > 0
                        ? StringFormatter.concat(item.optString("building"), "栋业主") : "邻居";
                android.widget.TextView metaText = new android.widget.TextView(act);
                metaText.setText(meta);
                metaText.setTextSize(12);
                metaText.setTextColor(0xFF999999);
                postCard.addView(metaText);

                android.widget.TextView contentText = new android.widget.TextView(act);
                contentText.setText(item.optString("content"));
                contentText.setTextSize(15f);
                contentText.setTextColor(0xFF444444);
                contentText.setPadding(0, 20, 0, 20);
                postCard.addView(contentText);

                android.widget.TextView likeText = new android.widget.TextView(act);
                likeText.setText("👍 点赞 " + item.optInt("like_count"));
                likeText.setTextSize(14f);
                likeText.setTextColor(0xFF0F6E56);
                likeText.setPadding(12, 12, 12, 12);
                // The like label passes itself as arg to action 6, so the listener receives this
                // exact view.
                likeText.setOnClickListener(new ActionClickListener(act, 6, likeText));
                postCard.addView(likeText);
                act.getContent().addView(postCard);

                // 评论区 - 白卡片
                android.widget.LinearLayout commentCard = new android.widget.LinearLayout(act);
                commentCard.setOrientation(android.widget.LinearLayout.VERTICAL);
                android.graphics.drawable.GradientDrawable cBg = new android.graphics.drawable.GradientDrawable();
                cBg.setColor(0xFFFFFFFF);
                cBg.setCornerRadius(20f);
                commentCard.setBackground(cBg);
                commentCard.setPadding(32, 28, 32, 28);

                JSONArray arr = item.optJSONArray("comments");
                int cnt = arr != null ? arr.length() : 0;
                // cnt is 0 when comments is absent, so the header then shows a zero count.
                String cmtTitle = StringFormatter.concat("评论（", cnt, "）");
                android.widget.TextView cmtHeader = new android.widget.TextView(act);
                cmtHeader.setText(cmtTitle);
                cmtHeader.setTextSize(14);
                cmtHeader.setTextColor(0xFF333333);
                cmtHeader.setTypeface(cmtHeader.getTypeface(), Typeface.BOLD);
                commentCard.addView(cmtHeader);

                int cmtCount = arr != null ? arr.length() : 0;
                for (int i = 0; i < cmtCount; i++) {
                    JSONObject c = arr.optJSONObject(i);
                    android.widget.TextView ct = new android.widget.TextView(act);
                    ct.setText(c.optString("nickname") + "：" + c.optString("content"));
                    ct.setTextSize(13f);
                    ct.setTextColor(0xFF444444);
                    ct.setPadding(0, 10, 0, 10);
                    commentCard.addView(ct);
                }
                // The empty note is appended after the header only when there are no comments, so
                // both show together.
                if (arr == null || arr.length() == 0) {
                    android.widget.TextView empty = new android.widget.TextView(act);
                    empty.setText("暂无评论");
                    empty.setTextSize(13);
                    empty.setTextColor(0xFF999999);
                    commentCard.addView(empty);
                }

                // 评论输入框
                android.widget.LinearLayout inputRow = new android.widget.LinearLayout(act);
                inputRow.setOrientation(android.widget.LinearLayout.HORIZONTAL);
                inputRow.setGravity(android.view.Gravity.CENTER_VERTICAL);
                inputRow.setPadding(0, 24, 0, 0);
                android.widget.EditText input = new android.widget.EditText(act);
                input.setHint("友善评论，温暖邻里");
                input.setSingleLine();
                input.setLayoutParams(new android.widget.LinearLayout.LayoutParams(0,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                android.widget.Button sendBtn = new android.widget.Button(act);
                sendBtn.setText("发送");
                sendBtn.setTextSize(13f);
                sendBtn.setBackgroundTintList(android.content.res.ColorStateList.valueOf(0xFF0F6E56));
                sendBtn.setTextColor(0xFFFFFFFF);
                // Action 7 gets the EditText itself as target and the activity as arg, so the
                // listener can reach whatever text is typed at click time rather than a value
                // fixed at build time.
                sendBtn.setOnClickListener(new ActionClickListener(input, 7, act));
                inputRow.addView(input);
                inputRow.addView(sendBtn);
                commentCard.addView(inputRow);

                act.getContent().addView(commentCard);
                return;
            }
            case 10: {
                // PostNewActivity 发布回调
                String msg = "发布失败";
                JSONObject d2 = (JSONObject) this.arg;
                if (d2 != null) {
                    String s = d2.optString("message");
                    if (s != null) msg = s;
                }
                PostNewActivity act = (PostNewActivity) this.target;
                act.showToast(msg);
                // The toast shows on both outcomes; the screen closes only on code 0, which optInt
                // also returns for a body lacking code.
                if (d2 != null && d2.optInt("code") == 0) act.finish();
                return;
            }
            default: {
                ((ResourcesCompat.FontCallback) this.target).onFontRetrieved((Typeface) this.arg);
                return;
            }
        }
    }
}
