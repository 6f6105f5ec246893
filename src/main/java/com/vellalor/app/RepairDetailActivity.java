/*
 * Detail screen for one repair ticket. It stores the launching intent's int extra id in ticketId,
 * which is 0 when absent, and fetches that ticket into RepairDetailCallback built with 0.
 * createTextView builds the text rows.
 */
package com.vellalor.app;

import android.widget.TextView;

import app.ui.ApiClient;
import app.ui.BaseListActivity;
import app.ui.RepairDetailCallback;

public final class RepairDetailActivity extends BaseListActivity {
    public int ticketId;

    @Override 
    public final String getTitleText() {
        return "工单详情";
    }

    @Override 
    public final void loadData() {
        this.ticketId = getIntent().getIntExtra("id", 0);
        String baseUrl = ApiClient.baseUrl;
        StringBuilder sb = new StringBuilder("/api/v1/repairs/");
        sb.append(this.ticketId);
        ApiClient.get(this, sb.toString(), new RepairDetailCallback(this, 0));
    }

    /**
     * The size is given in scaled pixels. A heading gets a bold typeface and a darker fixed color,
     * while other text gets a lighter one. Both get 8 pixels of padding above and below.
     */
    public final TextView createTextView(String str, int textSize, boolean isHeading) {
        TextView view = new TextView(this);
        view.setText(str);
        view.setTextSize(textSize);
        view.setTextColor(isHeading ? -13421773 : -10066330);
        if (isHeading) {
            view.setTypeface(view.getTypeface(), 1);
        }
        view.setPadding(0, 8, 0, 8);
        return view;
    }
}
