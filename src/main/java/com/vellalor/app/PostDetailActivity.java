package com.vellalor.app;

import callback.ResultCallback;

import app.ui.ApiClient;
import app.ui.BaseListActivity;

/**
 * Detail screen for one post. It stores the launching intent's int extra id in postId, which is 0
 * when absent. It then fetches that post and passes the response to a ResultCallback built with
 * 10.
 */
public final class PostDetailActivity extends BaseListActivity {
    public int postId;

    @Override 
    public final void loadData() {
        this.postId = getIntent().getIntExtra("id", 0);
        String baseUrl = ApiClient.baseUrl;
        StringBuilder sb = new StringBuilder("/api/v1/community/posts/");
        sb.append(this.postId);
        ApiClient.get(this, sb.toString(), new ResultCallback(10, this));
    }

    @Override 
    public final String getTitleText() {
        return "动态详情";
    }
}
