package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.listeners.NavClickListener;

import com.vellalor.app.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Loads posts when the view is created and again in onResume() whenever a view exists. Both pass the root
 * view to ResponseHandler kind 1, which fills it on the UI thread.
 */
public final class PostsFragment extends Fragment {

    @Override
    public final void onResume() {
        super.onResume();
        View view = getView();
        // Nothing is sent without a view or a context, so onResume() before onCreateView() does
        // nothing.
        if (view != null) {
            Context context = getContext();
            if (context != null) {
                ApiClient.get(context, "/api/v1/community/posts", new ResponseHandler(this, 1, view));
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(layoutInflater, "i");
        View inflate = layoutInflater.inflate(R.layout.fragment_posts, viewGroup, false);
        inflate.findViewById(R.id.btn_new_post).setOnClickListener(new NavClickListener(5, this));
        Context context = getContext();
        if (context != null) {
            ApiClient.get(context, "/api/v1/community/posts", new ResponseHandler(this, 1, inflate));
        }
        return inflate;
    }
}
