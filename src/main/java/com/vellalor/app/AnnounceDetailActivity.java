package com.vellalor.app;

import callback.ResultCallback;

import app.ui.ApiClient;
import app.ui.BaseListActivity;

/**
 * Detail screen for one announcement. It appends the launching intent's int extra id to the
 * announcements path, and that id is 0 when absent. The response goes to a ResultCallback built
 * with 5.
 */
public final class AnnounceDetailActivity extends BaseListActivity {
    @Override 
    public final void loadData() {
        int id = getIntent().getIntExtra("id", 0);
        String baseUrl = ApiClient.baseUrl;
        StringBuilder sb = new StringBuilder("/api/v1/community/announcements/");
        sb.append(id);
        ApiClient.get(this, sb.toString(), new ResultCallback(5, this));
    }

    @Override 
    public final String getTitleText() {
        return "公告详情";
    }
}
