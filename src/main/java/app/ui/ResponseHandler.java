/*
 * Shared callback type whose kind decides how a network response is used. Kind 0 chains the next
 * bills request, and the other invoke kinds move the response to the UI thread through UiRunnable.
 * The same class also serves as the bottom bar's item listener. target and extra are untyped, so
 * each kind casts them to the types its creator passed, and a mismatched pair fails with
 * ClassCastException at use.
 */
package app.ui;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.runnables.UiRunnable;

import com.google.android.material.navigation.NavigationBarView;

import com.vellalor.app.BillsActivity;
import com.vellalor.app.LoginActivity;
import com.vellalor.app.MainActivity;
import com.vellalor.app.PostDetailActivity;

import java.util.Map;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Kind picks what target and extra are: 0 BillsActivity with the first bills response, 1
 * PostsFragment with its root view, 2 LoginActivity with a Button, 4 PostDetailActivity with an
 * EditText, 3 MainActivity with its FragmentManager (as the bottom bar's listener), and any other
 * kind PostDetailActivity with a TextView.
 */
public final class ResponseHandler implements Function1, NavigationBarView.OnItemSelectedListener {
    public final int kind;
    public final Object target;
    public final Object extra;

    public ResponseHandler(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public Object invoke(Object obj) {
        int kind = this.kind;
        JSONObject response = (JSONObject) obj;
        switch (kind) {
            case 0: {
                int defaultIndex = BillsActivity.DEFAULT_INDEX;
                String baseUrl = ApiClient.baseUrl;
                // The extra is the response received earlier by BillsSummaryCallback; the response
                // now received is the bills summary. Both go to SummaryCallback, which passes them
                // on to BillsRenderer as its house list and its totals.
                JSONObject houses = (JSONObject) this.extra;
                BillsActivity billsActivity = (BillsActivity) this.target;
                ApiClient.get(billsActivity, "/api/v1/bills", new SummaryCallback(billsActivity, houses, response));
                return Unit.INSTANCE;
            }
            case 1: {
                PostsFragment postsFragment = (PostsFragment) this.target;
                // The response is dropped when the fragment is no longer attached to an activity.
                Activity activity = postsFragment.getActivity();
                if (activity != null) {
                    View view = (View) this.extra;
                    activity.runOnUiThread(new UiRunnable(view, response, postsFragment, 1));
                }
                return Unit.INSTANCE;
            }
            case 2: {
                int defaultIndex = LoginActivity.DEFAULT_INDEX;
                ((LoginActivity) this.target).runOnUiThread(new UiRunnable(response, (Activity) this.target, (Button) this.extra, 2));
                return Unit.INSTANCE;
            }
            case 4: {
                int defaultIndex = PostDetailActivity.DEFAULT_INDEX;
                ((PostDetailActivity) this.target).runOnUiThread(new UiRunnable(response, (EditText) this.extra, (PostDetailActivity) this.target, 3));
                return Unit.INSTANCE;
            }
            default: {
                int defaultIndex = PostDetailActivity.DEFAULT_INDEX;
                ((PostDetailActivity) this.target).runOnUiThread(new UiRunnable(16, (TextView) this.extra));
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Kind 3: shows the tab of the selected item and hides the others, in one transaction.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        // extra must be the FragmentManager that holds every tab in the activity's tabs map.
        FragmentTransaction tx = ((FragmentManager) this.extra).beginTransaction();
        for (Object entry : ((MainActivity) this.target).tabs.entrySet()) {
            Fragment tab = (Fragment) ((Map.Entry) entry).getValue();
            // getItemId() is boxed to Integer, so a key matches only if it is an Integer with the
            // same value.
            if (((Map.Entry) entry).getKey().equals(item.getItemId())) {
                tx.show(tab);
            } else {
                tx.hide(tab);
            }
        }
        // One commit applies every show and hide together; returning true lets the bar mark the
        // item as selected.
        tx.commit();
        return true;
    }
}
