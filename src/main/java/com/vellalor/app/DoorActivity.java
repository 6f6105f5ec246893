/*
 * Door QR-code screen. onCreate inflates the layout, keeps the QR ImageView, and wires the back
 * and refresh views to DoorClickListener built with 0 and 1. It then requests the code and passes
 * the response to a ResultCallback built with 7. onDestroy cancels refreshTimer when one exists.
 */
package com.vellalor.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import callback.ResultCallback;

import java.util.Timer;

import app.ui.ApiClient;
import app.ui.DoorClickListener;

public final class DoorActivity extends AppCompatActivity {
    public static final int DEFAULT_INDEX = 0;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts at 30.
     */
    public int countdownSeconds = 30;
    public ImageView qrCodeView;
    public Timer refreshTimer;

    @Override 
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door);
        this.qrCodeView = (ImageView) findViewById(R.id.qr_image);
        ((TextView) findViewById(R.id.back)).setOnClickListener(new DoorClickListener(this, 0));
        ((TextView) findViewById(R.id.refresh)).setOnClickListener(new DoorClickListener(this, 1));
        ApiClient.get(this, "/api/v1/door/qrcode", new ResultCallback(7, this));
    }

    @Override 
    public final void onDestroy() {
        // Null when no timer was started; cancelling stops its scheduled tasks from running after
        // the activity is gone.
        Timer timer = this.refreshTimer;
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
