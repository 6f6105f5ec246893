/*
 * Login screen. A stored non-empty token sends the user straight to MainActivity, and MainActivity
 * sends the user back here when the token is empty. Otherwise the send-code button goes to
 * FormClickListener built with 1 and the phone field. The login button goes to FormClickListener
 * built with 2 and both fields, and LoginFormWatcher decides when it becomes enabled.
 */
package com.vellalor.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.FormClickListener;
import app.ui.ApiClient;
import app.ui.LoginFormWatcher;

public final class LoginActivity extends AppCompatActivity {
    public static final int DEFAULT_INDEX = 0;
    public int countdownSeconds;
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override 
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        String baseUrl = ApiClient.baseUrl;
        // finish removes this screen from the back stack, and return stops before any views are
        // wired.
        if (ApiClient.token(this).length() > 0) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        EditText phoneInput = (EditText) findViewById(R.id.phone_input);
        EditText codeInput = (EditText) findViewById(R.id.code_input);
        Button sendCode = (Button) findViewById(R.id.send_code);
        Button loginBtn = (Button) findViewById(R.id.login_btn);
        // The send-code listener gets the button itself as well as the phone field.
        sendCode.setOnClickListener(new FormClickListener(phoneInput, this, sendCode, 1));
        // Stays disabled until LoginFormWatcher enables it; the same watcher listens to both
        // fields.
        loginBtn.setEnabled(false);
        LoginFormWatcher watcher = new LoginFormWatcher(loginBtn, phoneInput, codeInput);
        phoneInput.addTextChangedListener(watcher);
        codeInput.addTextChangedListener(watcher);
        loginBtn.setOnClickListener(new FormClickListener(phoneInput, codeInput, this, 2));
    }
}
