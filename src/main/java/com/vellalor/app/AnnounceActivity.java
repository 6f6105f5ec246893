/*
 * List screen with a fixed title that fetches community announcements and passes the response to a
 * ResultCallback built with 4.
 */
package com.vellalor.app;

import callback.ResultCallback;

import app.ui.ApiClient;
import app.ui.BaseListActivity;

public final class AnnounceActivity extends BaseListActivity {
    @Override 
    public final void loadData() {
        String baseUrl = ApiClient.baseUrl;
        ApiClient.get(this, "/api/v1/community/announcements", new ResultCallback(4, this));
    }

    @Override 
    public final String getTitleText() {
        return "小区公告";
    }
}
