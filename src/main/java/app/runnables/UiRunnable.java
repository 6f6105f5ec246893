/*
 * Runs one UI-thread step picked by kind, casting first, second and third to the types that kind
 * needs. Kinds 2 and 17 share LoginActivity.countdownSeconds: a successful SMS answer sets it to
 * 60 and posts a kind 17 instance, which re-posts itself each second until the counter reaches
 * zero. Kind 15 lowers DoorActivity's counter by one per run and asks for a new code once it hits
 * zero. The default branch handles kind 17 and any unlisted kind.
 */
package app.runnables;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.ActionClickListener;
import app.ui.ApiClient;
import app.ui.PostsFragment;

import callback.ResultCallback;

import com.vellalor.app.BillsActivity;
import com.vellalor.app.DoorActivity;
import com.vellalor.app.LoginActivity;
import com.vellalor.app.PostDetailActivity;
import com.vellalor.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * UI-thread steps chosen by kind: 1 fills the posts tab, 2 handles the SMS send answer, 3 the
 * comment answer, 14 reloads the bills, 15 is the door countdown tick, 16 counts a like, and 17 is
 * the send button's countdown tick.
 */
public final class UiRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Puts target in first and leaves second and third null, which suits the kinds that read only
     * first (14, 15, 16).
     */
    public UiRunnable(int kind, Object target) {
        this(target, null, null, kind);
    }

    /**
     * Argument order follows the fields, with kind last.
     */
    public UiRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1: {
                JSONObject response = (JSONObject) this.second;
                PostsFragment fragment = (PostsFragment) this.third;
                LinearLayout list = ((View) this.first).findViewById(R.id.post_list);
                // Clearing first means a reload replaces the cards instead of appending
                // duplicates.
                list.removeAllViews();
                JSONArray posts = response != null ? response.optJSONArray("data") : null;
                // A null response or a missing "data" array gives n = 0, so the list stays empty.
                int n = posts != null ? posts.length() : 0;
                for (int i = 0; i < n; i++) {
                    JSONObject post = posts.optJSONObject(i);
                    LinearLayout card = new LinearLayout(list.getContext());
                    card.setOrientation(LinearLayout.VERTICAL);
                    card.setBackgroundColor(0xFFFFFFFF);
                    card.setPadding(32, 28, 32, 28);
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; padding and margin are raw
                    // pixels.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
                    lp.bottomMargin = 20;
                    card.setLayoutParams(lp);
                    TextView content = new TextView(list.getContext());
                    content.setText(post.optString("content"));
                    content.setTextSize(14f);
                    content.setTextColor(0xFF444444);
                    content.setMaxLines(2);
                    card.addView(content);
                    TextView meta = new TextView(list.getContext());
                    meta.setText(post.optString("nickname") + " · " + post.optString("created_at"));
                    meta.setTextSize(12f);
                    meta.setTextColor(0xFF999999);
                    card.addView(meta);
                    // Tapping a card passes that post's JSON to ActionClickListener mode 1 with
                    // the fragment.
                    card.setOnClickListener(new ActionClickListener(fragment, 1, post));
                    list.addView(card);
                }
                return;
            }
            case 2: {
                JSONObject response = (JSONObject) this.first;
                LoginActivity activity = (LoginActivity) this.second;
                // A null response, as from a failed request, shows the fallback text; duration 0
                // is Toast.LENGTH_SHORT.
                Toast.makeText(activity, response != null ? response.optString("message") : "发送失败", 0).show();
                // On success the button waits 60 s, one tick a second, before it can send again.
                if (response != null && response.optInt("code") == 0) {
                    activity.countdownSeconds = 60;
                    ((Button) this.third).setEnabled(false);
                    // Posted with no delay and with the same button as second, so the first tick
                    // shows "60s" at once.
                    activity.handler.post(new UiRunnable(activity, this.third, null, 17));
                }
                return;
            }
            case 3: {
                JSONObject response = (JSONObject) this.first;
                PostDetailActivity activity = (PostDetailActivity) this.third;
                activity.showToast(response != null ? response.optString("message") : "评论失败");
                // The input is cleared and the screen refreshed only when code is 0; on failure
                // the typed comment stays.
                if (response != null && response.optInt("code") == 0) {
                    ((EditText) this.second).setText("");
                    activity.onResume();
                }
                return;
            }
            case 14:
                ((BillsActivity) this.first).onResume();
                return;
            case 15: {
                DoorActivity activity = (DoorActivity) this.first;
                activity.countdownSeconds--;
                // The code has expired: fetch a new one, whose answer restarts the countdown.
                if (activity.countdownSeconds == 0) {
                    ApiClient.get(activity, "/api/v1/door/qrcode", new ResultCallback(7, activity));
                }
                return;
            }
            case 16: {
                TextView likeView = (TextView) this.first;
                String text = likeView.getText().toString();
                // Parses the number after the last space, so "Likes 7" becomes "Likes 8"; text
                // with no space is parsed whole, and a non-numeric tail throws
                // NumberFormatException.
                int count = Integer.parseInt(text.substring(text.lastIndexOf(' ') + 1));
                likeView.setText(text.substring(0, text.lastIndexOf(' ') + 1) + (count + 1));
                return;
            }
            default: {
                LoginActivity activity = (LoginActivity) this.first;
                Button button = (Button) this.second;
                // From 60 this shows "60s" down to "1s" over 60 ticks; the next tick finds 0 and
                // restores the label and the button.
                if (activity.countdownSeconds > 0) {
                    button.setText(activity.countdownSeconds + "s");
                    activity.countdownSeconds--;
                    // Re-posts this same instance, keeping the activity and button references for
                    // the next tick.
                    activity.handler.postDelayed(this, 1000);
                } else {
                    button.setText("获取验证码");
                    button.setEnabled(true);
                }
            }
        }
    }
}
