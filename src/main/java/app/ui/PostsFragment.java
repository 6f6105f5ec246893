package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.listeners.NavClickListener;

/**
 * Loads posts when the view is created and again in A() whenever a view exists. Both pass the root
 * view to ResponseHandler kind 1, which fills it on the UI thread.
 */
public final class PostsFragment extends androidx.fragment.app.r_2 {

    @Override
    public final void A() {
        C = true;
        View view = E;
        // Nothing is sent without a view or a context, so A() before v() does nothing.
        if (view != null) {
            Context context = i();
            if (context != null) {
                ApiClient.get(context, "/api/v1/community/posts", new ResponseHandler(this, 1, view));
            }
        }
    }

    @Override
    public final View v(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        x1.c_2.e(layoutInflater, "i");
        View inflate = layoutInflater.inflate(2131427377, viewGroup, false);
        inflate.findViewById(2131231067).setOnClickListener(new NavClickListener(5, this));
        Context context = i();
        if (context != null) {
            ApiClient.get(context, "/api/v1/community/posts", new ResponseHandler(this, 1, inflate));
        }
        return inflate;
    }
}
