package app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.handlers.ResultCallback;
import app.runnables.UiRunnable;

import com.vellalor.app.BillsActivity;
import com.vellalor.app.LoginActivity;
import com.vellalor.app.PostDetailActivity;

import org.json.JSONObject;

/**
 * Kind picks what target and extra are: 0 BillsActivity with the first bills response, 1
 * PostsFragment with its root view, 2 LoginActivity with a Button, 4 PostDetailActivity with an
 * EditText, and any other kind PostDetailActivity with a TextView.
 */
public final class ResponseHandler implements w1.l_2, ResultCallback {
    public final int kind;
    public final Object target;
    public final Object extra;

    public ResponseHandler(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public Object c(Object obj) {
        int kind = this.kind;
        JSONObject response = (JSONObject) obj;
        switch (kind) {
            case 0: {
                int defaultIndex = BillsActivity.DEFAULT_INDEX;
                String baseUrl = ApiClient.baseUrl;
                JSONObject houses = (JSONObject) this.extra;
                BillsActivity billsActivity = (BillsActivity) this.target;
                // Second step of the bills chain: extra, the first response, and this summary
                // response go to SummaryCallback while the bill list is fetched.
                ApiClient.get(billsActivity, "/api/v1/bills", new SummaryCallback(billsActivity, houses, response));
                return l1.e_2.c;
            }
            case 1: {
                PostsFragment postsFragment = (PostsFragment) this.target;
                Activity activity = postsFragment.g();
                // A fragment detached during the request has no activity, so the result is
                // dropped.
                if (activity != null) {
                    View view = (View) this.extra;
                    activity.runOnUiThread(new androidx.emoji2.text.l_2(view, response, postsFragment, 1));
                }
                return l1.e_2.c;
            }
            case 2: {
                int defaultIndex = LoginActivity.DEFAULT_INDEX;
                ((LoginActivity) this.target).runOnUiThread(new androidx.emoji2.text.l_2(response, (Activity) this.target, (Button) this.extra, 2));
                return l1.e_2.c;
            }
            case 4: {
                int defaultIndex = PostDetailActivity.DEFAULT_INDEX;
                ((PostDetailActivity) this.target).runOnUiThread(new androidx.emoji2.text.l_2(response, (EditText) this.extra, (PostDetailActivity) this.target, 3));
                return l1.e_2.c;
            }
            default: {
                int defaultIndex = PostDetailActivity.DEFAULT_INDEX;
                ((PostDetailActivity) this.target).runOnUiThread(new UiRunnable(16, (TextView) this.extra));
                return l1.e_2.c;
            }
        }
    }
}
