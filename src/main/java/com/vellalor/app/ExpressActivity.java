/*
 * List screen with a fixed title that fetches parcels held for collection and passes the response
 * to a ResultCallback built with 8.
 */
package com.vellalor.app;

import callback.ResultCallback;

import app.ui.ApiClient;
import app.ui.BaseListActivity;

public final class ExpressActivity extends BaseListActivity {
    @Override 
    public final void loadData() {
        String baseUrl = ApiClient.baseUrl;
        ApiClient.get(this, "/api/v1/community/expresses", new ResultCallback(8, this));
    }

    @Override 
    public final String getTitleText() {
        return "快递代收";
    }
}
