/*
 * Fills the home fragment's notice line or announcement list from a JSON response whose "data"
 * field holds an array of items. Each run looks up the fragment's root view afresh.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellalor.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs one of two bindings, chosen by constructor argument order: (data, host, context) sets mode
 * 0 and fills the single notice line; (host, data, context) sets mode 1 and rebuilds the
 * announcement list. If host.getView() is null, neither mode does anything.
 */
public final class NoticeBinder implements Runnable {
    public final int mode;

    public final JSONObject data;
    public final HomeFragment host;
    public final Context context;

    public NoticeBinder(HomeFragment host, JSONObject data, Context context) {
        this.mode = 1;
        this.host = host;
        this.data = data;
        this.context = context;
    }

    public NoticeBinder(JSONObject data, HomeFragment host, Context context) {
        this.mode = 0;
        this.data = data;
        this.host = host;
        this.context = context;
    }

    @Override
    public final void run() {
        JSONArray items;
        switch (mode) {
            case 0: {
                // A null response and a missing or non-array "data" field both leave items null.
                if (data != null) {
                    items = data.optJSONArray("data");
                } else {
                    items = null;
                }
                View frame = host.getView();
                if (frame != null) {
                    TextView textView = (TextView) frame.findViewById(R.id.tv_notice);
                    if (textView != null) {
                        // With no items, the existing notice text is left unchanged; otherwise
                        // only the first item is shown, as community_name · label.
                        if (items != null && items.length() > 0) {
                            JSONObject first = items.optJSONObject(0);
                            textView.setText(first.optString("community_name") + " · " + first.optString("label"));
                        }
                        View frame2 = host.getView();
                        if (frame2 != null) {
                            // The all-notices button is wired even when there are no items, but
                            // only once tv_notice has been found.
                            View allButton = frame2.findViewById(R.id.btn_all_notices);
                            if (allButton != null) {
                                allButton.setOnClickListener(new ActionClickListener(this.host, 4, this.context));
                            }
                        }
                    }
                }
                return;
            }
            default: {
                View homeView = host.getView();
                if (homeView != null) {
                    LinearLayout container = (LinearLayout) homeView.findViewById(R.id.announcement_container);
                    if (container != null) {
                        // Old rows are cleared on every run, so repeated runs replace the list
                        // instead of appending to it.
                        container.removeAllViews();
                        JSONObject response = data;
                        if (response != null) {
                            items = response.optJSONArray("data");
                        } else {
                            items = null;
                        }
                        if (items == null || items.length() == 0) {
                            // The placeholder row gets 40 px of padding on each side, colour
                            // -6710887, which is ARGB 0xFF999999, and gravity 17, which is
                            // Gravity.CENTER.
                            TextView emptyView = new TextView(host.getContext());
                            emptyView.setText("暂无公告");
                            emptyView.setPadding(40, 40, 40, 40);
                            emptyView.setTextColor(-6710887);
                            emptyView.setGravity(17);
                            container.addView((View) emptyView);
                        } else {
                            // Show at most four announcements
                            int limit = Math.min(items.length(), 4);
                            for (int i = 0; i < limit; i++) {
                                JSONObject item = items.optJSONObject(i);
                                if (item != null) {
                                    View itemView = host.getLayoutInflater().inflate(R.layout.item_announcement, container, false);
                                    ((TextView) itemView.findViewById(R.id.tv_ann_title)).setText((item.optInt("pinned") == 1 ? "📌 " : "") + item.optString("title"));
                                    // FormClickListener kind 0 reads these as target host, holder
                                    // context and extra item, then opens the announcement detail
                                    // with the item's id.
                                    itemView.setOnClickListener(new FormClickListener(this.host, this.context, item, 0));
                                    container.addView(itemView);
                                }
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
