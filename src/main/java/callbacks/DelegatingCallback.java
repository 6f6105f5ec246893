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
 * read as JSON by ApiClient.deliverJson. source is the path or the body that was sent.
 */
public final class DelegatingCallback implements Callback {
    public final Context context;
    public final Object source;
    public final Function1 callback;
    public final int variant;

    public DelegatingCallback(Context context, Object source, Function1 callback, int variant) {
        this.context = context;
        this.source = source;
        this.callback = callback;
        this.variant = variant;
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
