package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import http.HttpClient;
import http.JsonCallback;
import http.MultipartBody;
import http.Request;
import http.RequestBody;
import http.RequestBuilder;
import http.Response;
import http.ResponseBody;
import callbacks.DelegatingCallback;
import calls.Call;
import httpsupport.HttpUtils;
import lang.HttpClientHolder;
import functions.Callback;
import checks.Intrinsics;

public final class ApiClient {
    /**
     * volatile, so a changed base URL is seen by all threads. Paths are appended as-is and must
     * begin with "/", for example "/api/v1/repairs".
     */
    public static volatile String baseUrl;
    public static final HttpClientHolder client;

    static {
        TimeoutConfigFactory timeoutConfigFactory = new TimeoutConfigFactory();
        baseUrl = "https://backend.example";
        client = new HttpClientHolder(timeoutConfigFactory);
    }

    /**
     * Gives the callback a JSONObject, or null when the body is missing, is not valid JSON, or
     * cannot be read. The response is closed in every case.
     */
    public static final void deliverJson(Response response, Callback callback) {
        String string;
        try {
            ResponseBody responseBody = response.body;
            if (responseBody != null) {
                string = responseBody.string();
            } else {
                string = null;
            }
            callback.onResult(string != null ? new JSONObject(string) : null);
        } catch (Exception unused) {
            callback.onResult(null);
        } finally {
            response.close();
        }
    }

    public static HttpClient httpClient() {
        return (HttpClient) client.get();
    }

    public static String token(Context context) {
        Intrinsics.e(context, "ctx");
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences sharedPreferences = context.getSharedPreferences("vellalor", 0);
        Intrinsics.d(sharedPreferences, "getSharedPreferences(...)");
        // An unset token reads as "", so callers never receive null.
        String string = sharedPreferences.getString("token", "");
        return string == null ? "" : string;
    }

    public static void get(Context context, String str, Callback callback) {
        Intrinsics.e(context, "ctx");
        Intrinsics.e(str, "path");
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.url(baseUrl + str);
        requestBuilder.header("Authorization", "Bearer " + token(context));
        requestBuilder.method("GET", null);
        Request request = requestBuilder.build();
        HttpClient httpClientHttpClient = httpClient();
        // getClass() throws NullPointerException if the holder returned null, before any call is
        // built.
        httpClientHttpClient.getClass();
        new Call(httpClientHttpClient, request).enqueue(new DelegatingCallback(context, str, callback, 5));
    }

    public static void post(Context context, String str, JSONObject jSONObject, Callback callback) {
        Intrinsics.e(context, "ctx");
        Intrinsics.e(str, "path");
        // A null body is sent as "{}" with a JSON content type.
        RequestBody requestBodyCreate = HttpUtils.create(jSONObject != null ? jSONObject.toString() : "{}", HttpUtils.parseMediaType("application/json; charset=utf-8"));
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.url(baseUrl + str);
        requestBuilder.header("Authorization", "Bearer " + token(context));
        requestBuilder.method("POST", requestBodyCreate);
        Request request = requestBuilder.build();
        HttpClient httpClientHttpClient = httpClient();
        httpClientHttpClient.getClass();
        // JsonCallback also receives the path and the body. get() and submitRepair use
        // DelegatingCallback instead, with variants 5 and 6.
        new Call(httpClientHttpClient, request).enqueue(new JsonCallback(context, str, jSONObject, callback));
    }

    /**
     * Posts a multipart upload to the fixed repairs path. Unlike post(), the body is sent exactly
     * as given, without a JSON wrapper.
     */
    public static void submitRepair(Context context, MultipartBody multipartBody, ImagePickCallback imagePickCallback) {
        Intrinsics.e(context, "ctx");
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.url(baseUrl + "/api/v1/repairs");
        requestBuilder.header("Authorization", "Bearer " + token(context));
        requestBuilder.method("POST", multipartBody);
        Request request = requestBuilder.build();
        HttpClient httpClientHttpClient = httpClient();
        httpClientHttpClient.getClass();
        new Call(httpClientHttpClient, request).enqueue(new DelegatingCallback(context, multipartBody, imagePickCallback, 6));
    }
}
