package callbacks;

import android.content.Context;

import java.io.IOException;

import app.ui.ApiClient;

import kotlin.jvm.functions.Function1;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The OkHttp side of every ApiClient request. A failed call gives the callback null; an answer is
 * read as JSON by ApiClient.deliverJson. The context, the path or body sent, and the variant that
 * the callers pass are not needed for that.
 */
public final class DelegatingCallback implements Callback {
    public final Function1 callback;

    public DelegatingCallback(Context context, Object source, Function1 callback, int variant) {
        this.callback = callback;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        callback.invoke(null);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        ApiClient.deliverJson(response, callback);
    }
}
