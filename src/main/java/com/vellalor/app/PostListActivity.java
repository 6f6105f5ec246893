package com.vellalor.app;

import callback.ResultCallback;

import app.ui.ApiClient;
import app.ui.BaseListActivity;

/**
 * List screen of neighbour-help posts, titled from its title field, that passes the fetched posts
 * to a ResultCallback built with 6.
 */
public final class PostListActivity extends BaseListActivity {
    public final String title = "邻里互助";

    @Override 
    public final void loadData() {
        String baseUrl = ApiClient.baseUrl;
        ApiClient.get(this, "/api/v1/community/posts", new ResultCallback(6, this));
    }

    @Override 
    public final String getTitleText() {
        return this.title;
    }
}
