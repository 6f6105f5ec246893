package com.vellalor.app;

import app.ui.ApiClient;
import app.ui.BaseListActivity;
import app.ui.VisitorCallback;

public final class VisitorActivity extends BaseListActivity {
    /**
     * The first bound house, 0 until the houses answer names one.
     */
    public int houseId;
    public String visitDate;

    @Override
    public final String getTitleText() {
        return "访客邀请";
    }

    @Override
    public final void loadData() {
        // The houses come first; VisitorCallback 0 then builds the form and asks for the passes.
        ApiClient.get(this, "/api/v1/user/houses", new VisitorCallback(this, 0));
    }
}
