/*
 * Response callback for HomeFragment that moves the received JSON onto the UI thread through a
 * NoticeBinder built with the fragment and the stored context. The two kinds differ only in the
 * NoticeBinder constructor they call: kind 0 passes the fragment first, any other kind the
 * response first.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DetailCallback implements Function1 {
    public final int kind;
    public final HomeFragment host;
    public final Context context;

    public DetailCallback(HomeFragment host, Context context, int kind) {
        this.kind = kind;
        this.host = host;
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        JSONObject response = (JSONObject) obj;
        switch (kind) {
            case 0:
                HomeFragment host = this.host;
                Activity activity = host.getActivity();
                // getActivity() is null once the fragment is detached, and the response is then
                // dropped without being bound.
                if (activity != null) {
                    activity.runOnUiThread(new NoticeBinder(host, response, context));
                }
                return Unit.INSTANCE;
            default:
                HomeFragment host2 = this.host;
                Activity activity2 = host2.getActivity();
                if (activity2 != null) {
                    activity2.runOnUiThread(new NoticeBinder(response, host2, context));
                }
                return Unit.INSTANCE;
        }
    }
}
