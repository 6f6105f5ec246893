/*
 * Sends HTTP requests by joining the volatile baseUrl with a path, adding a Bearer header from the
 * token stored in shared preferences, and enqueuing an asynchronous call on one lazily built
 * OkHttpClient. get and post send plain and JSON requests, submitRepair sends a multipart form,
 * and each hands its result to DelegatingCallback with its own variant number. deliverJson turns a
 * Response into a JSONObject, or null, for a Function1 callback and closes the response in every
 * case.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import callbacks.DelegatingCallback;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ApiClient {
    /**
     * volatile, so a new value written on one thread is seen by requests built on others; paths
     * are appended as they are, so each path must begin with a slash.
     */
    public static volatile String baseUrl;
    /**
     * Holds the OkHttpClient, which TimeoutConfigFactory builds on the first httpClient() call;
     * later calls reuse that same instance.
     */
    public static final Lazy client;

    static {
        TimeoutConfigFactory timeoutConfigFactory = new TimeoutConfigFactory();
        baseUrl = "https://backend.example";
        client = LazyKt.lazy(timeoutConfigFactory);
    }

    /**
     * A missing body gives null, and so does any Exception in the try, such as a body that is not
     * valid JSON, so callers see null for both; finally releases the response either way.
     */
    public static final void deliverJson(Response response, Function1 callback) {
        String string;
        try {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                string = responseBody.string();
            } else {
                string = null;
            }
            callback.invoke(string != null ? new JSONObject(string) : null);
        } catch (Exception unused) {
            callback.invoke(null);
        } finally {
            response.close();
        }
    }

    public static OkHttpClient httpClient() {
        return (OkHttpClient) client.getValue();
    }

    public static String token(Context context) {
        Intrinsics.checkNotNullParameter(context, "ctx");
        // Mode 0 is MODE_PRIVATE; a missing "token" key gives "", so requests made before login
        // carry the header "Bearer " with nothing after it.
        SharedPreferences sharedPreferences = context.getSharedPreferences("vellalor", 0);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        String string = sharedPreferences.getString("token", "");
        return string == null ? "" : string;
    }

    public static void get(Context context, String str, Function1 callback) {
        Intrinsics.checkNotNullParameter(context, "ctx");
        Intrinsics.checkNotNullParameter(str, "path");
        Request.Builder requestBuilder = new Request.Builder();
        // Example: baseUrl plus "/api/v1/community/posts" gives the full request URL; a path
        // without a leading slash would run into the host name.
        requestBuilder.url(baseUrl + str);
        requestBuilder.header("Authorization", "Bearer " + token(context));
        requestBuilder.method("GET", null);
        Request request = requestBuilder.build();
        OkHttpClient httpClientHttpClient = httpClient();
        httpClientHttpClient.getClass();
        httpClientHttpClient.newCall(request).enqueue(new DelegatingCallback(context, str, callback, 5));
    }

    public static void post(Context context, String str, JSONObject jSONObject, Function1 callback) {
        Intrinsics.checkNotNullParameter(context, "ctx");
        Intrinsics.checkNotNullParameter(str, "path");
        // A null JSONObject is sent as the literal {}, so every POST from here carries a JSON
        // body.
        RequestBody requestBodyCreate = RequestBody.create(jSONObject != null ? jSONObject.toString() : "{}", MediaType.parse("application/json; charset=utf-8"));
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(baseUrl + str);
        requestBuilder.header("Authorization", "Bearer " + token(context));
        requestBuilder.method("POST", requestBodyCreate);
        Request request = requestBuilder.build();
        OkHttpClient httpClientHttpClient = httpClient();
        httpClientHttpClient.getClass();
        // Variant 7 receives the path, as get() does with variant 5; submitRepair uses variant 6.
        httpClientHttpClient.newCall(request).enqueue(new DelegatingCallback(context, str, callback, 7));
    }

    /**
     * Unlike post, the path is fixed and the body is the caller's multipart form, sent with the
     * same auth header.
     */
    public static void submitRepair(Context context, MultipartBody multipartBody, ImagePickCallback imagePickCallback) {
        Intrinsics.checkNotNullParameter(context, "ctx");
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(baseUrl + "/api/v1/repairs");
        requestBuilder.header("Authorization", "Bearer " + token(context));
        requestBuilder.method("POST", multipartBody);
        Request request = requestBuilder.build();
        OkHttpClient httpClientHttpClient = httpClient();
        httpClientHttpClient.getClass();
        // DelegatingCallback variant 6 receives the multipart body and the ImagePickCallback in
        // place of the path and Function1 that get and post pass.
        httpClientHttpClient.newCall(request).enqueue(new DelegatingCallback(context, multipartBody, imagePickCallback, 6));
    }
}
