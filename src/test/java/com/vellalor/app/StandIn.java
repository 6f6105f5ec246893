package com.vellalor.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import app.ui.ApiClient;

import org.json.JSONObject;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' side of the backend stand-in: starts stubs/backend.py once, points ApiClient.baseUrl
 * at it, keeps the SMS codes it prints, and waits for answers by running the main looper.
 */
public final class StandIn {
    private static Process process;
    private static String baseUrl;
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final AtomicLong phones = new AtomicLong(System.nanoTime() % 100000000L);

    /** Starts a fresh stand-in (seed state only), stopping the one before, and points the app at it. */
    public static synchronized void start() throws IOException {
        if (process != null) {
            process.destroy();
        } else {
            Runtime.getRuntime().addShutdownHook(new Thread(() -> process.destroy()));
        }
        process = new ProcessBuilder("python3", "stubs/backend.py", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        baseUrl = "http://127.0.0.1:" + out.readLine().substring("LISTEN ".length());
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    System.out.println("stand-in: " + line);
                    if (line.startsWith("SMS ")) {
                        codes.put(line.substring(4, line.indexOf(':')), line.substring(line.indexOf(':') + 2));
                    }
                }
            } catch (IOException ignored) {
                // the stand-in was stopped
            }
        });
        reader.setDaemon(true);
        reader.start();
        ApiClient.baseUrl = baseUrl;
    }

    /** A phone number that no test has used yet. */
    public static String newPhone() {
        return String.format("139%08d", phones.incrementAndGet() % 100000000L);
    }

    /** The code the stand-in printed for that phone, taken once. */
    public static String smsCode(String phone) {
        waitFor(() -> codes.containsKey(phone));
        return codes.remove(phone);
    }

    /** Logs a phone in on the stand-in and stores its token as the app does; returns the token. */
    public static String login(Context context, String phone) throws Exception {
        call("POST", "/api/v1/auth/sms/send", null, new JSONObject().put("phone", phone));
        String token = call("POST", "/api/v1/auth/sms/login", null,
                new JSONObject().put("phone", phone).put("code", smsCode(phone))).getJSONObject("data").getString("token");
        context.getSharedPreferences("vellalor", 0).edit().putString("token", token).commit();
        return token;
    }

    public static JSONObject call(String method, String path, String token, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Authorization", "Bearer " + (token == null ? "" : token));
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream os = connection.getOutputStream()) {
                os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        boolean ok = connection.getResponseCode() < 400;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                ok ? connection.getInputStream() : connection.getErrorStream(), StandardCharsets.UTF_8))) {
            StringBuilder sb = new StringBuilder();
            for (String line; (line = in.readLine()) != null; ) {
                sb.append(line);
            }
            return new JSONObject(sb.toString());
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts (and hints of empty fields) a view tree shows, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** The visible TextView that shows that text (or that hint, while empty), or null. */
    public static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && texts(view).contains(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the view that shows that text, or its nearest ancestor that takes clicks. */
    public static void click(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        assertTrue(text, view.performClick());
    }

    /** The text of the first QR code that an ImageView in the tree shows, or null. */
    public static String qr(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            int[] px = new int[b.getWidth() * b.getHeight()];
            b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
            try {
                return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String found = qr(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
