/*
 * Repair-request screen. The constructor registers a content picker whose result goes to
 * ImagePickCallback built with 1. loadData builds the form in code and hands the inputs and
 * category keys to RepairSubmitListener. It then fetches existing repairs into ImagePickCallback
 * built with 0. onSubmitResult reports the outcome and, on code 0, clears the attached photo.
 */
package com.vellalor.app;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.listeners.NavClickListener;

import kotlin.collections.ArraysKt;

import app.ui.ApiClient;
import app.ui.BaseListActivity;
import app.ui.ImagePickCallback;
import app.ui.RepairSubmitListener;

import org.json.JSONObject;

public final class RepairActivity extends BaseListActivity {
    public static final int $stable = 0;
    /**
     * Null when no photo is attached; onSubmitResult resets it after a successful submit.
     */
    public byte[] photoBytes;
    public ImageView photoPreview;
    public final ActivityResultLauncher requestLauncher;

    /**
     * The fixed failure text shows only when the response is null, because optString gives an
     * empty string rather than null for a missing message. optInt gives 0 for a missing code, so
     * such a response takes the success path.
     */
    public final void onSubmitResult(JSONObject jSONObject) {
        String optString;
        if (jSONObject == null || (optString = jSONObject.optString("message")) == null) {
            optString = "提交失败";
        }
        Toast.makeText(this, optString, 0).show();
        if (jSONObject != null && jSONObject.optInt("code") == 0) {
            this.photoBytes = null;
            ImageView imageView = this.photoPreview;
            if (imageView != null) {
                imageView.setVisibility(8);
            }
            // Called directly, outside the lifecycle, to repeat the activity's resume work after a
            // successful submit.
            onResume();
        }
    }

    /**
     * The launcher is registered in the constructor, before the activity starts, as activity
     * result APIs require.
     */
    public RepairActivity() {
        ActivityResultContracts.GetContent contract = new ActivityResultContracts.GetContent();
        ImagePickCallback callback = new ImagePickCallback(this, 1);
        this.requestLauncher = registerForActivityResult(contract, callback);
    }

    @Override 
    public final String getTitleText() {
        return "报事报修";
    }

    @Override 
    public final void loadData() {
        final LinearLayout form = new LinearLayout(this);
        form.setOrientation(1);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(-1);
        bg.setCornerRadius(20.0f);
        form.setBackground(bg);
        form.setPadding(32, 28, 32, 28);
        // The two arrays are kept at the same length and order, so spinner position i lines up
        // with keys[i]; both go to RepairSubmitListener.
        String[] cats = {"水电维修", "门窗家具", "家电维修", "公共区域", "保洁服务", "其他"};
        String[] keys = {"plumbing", "door", "appliance", "public", "clean", "other"};
        Spinner catSpinner = new Spinner(this);
        catSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, (Object[]) cats));
        final EditText titleInput = new EditText(this);
        titleInput.setHint("一句话描述问题");
        titleInput.setSingleLine();
        final EditText descInput = new EditText(this);
        descInput.setHint("问题描述越详细，处理越快");
        descInput.setMinLines(3);
        // Top gravity starts the multi-line description text at the top of its box.
        descInput.setGravity(48);
        Button photoBtn = new Button(this);
        photoBtn.setText("\uD83D\uDCF7 添加现场照片");
        photoBtn.setBackgroundTintList(ColorStateList.valueOf(-657418));
        photoBtn.setTextColor(-13421773);
        this.photoPreview = new ImageView(this);
        // The preview starts hidden; after a successful submit onSubmitResult hides it again.
        this.photoPreview.setVisibility(8);
        photoBtn.setOnClickListener(new NavClickListener(7, this));
        Button submitBtn = new Button(this);
        submitBtn.setText("提交工单");
        submitBtn.setBackgroundTintList(ColorStateList.valueOf(-15765930));
        submitBtn.setTextColor(-1);
        submitBtn.setOnClickListener(new RepairSubmitListener(titleInput, this, keys, catSpinner, descInput));
        // Views are added in display order with the submit button last, so the preview sits
        // between the photo button and submit.
        for (Object v : ArraysKt.asList(new View[]{catSpinner, titleInput, descInput, photoBtn, this.photoPreview})) {
            form.addView((View) v);
        }
        form.addView(submitBtn);
        getContent().addView(form);
        String baseUrl = ApiClient.baseUrl;
        // Existing repairs are requested only after the form is attached.
        ApiClient.get(this, "/api/v1/repairs", new ImagePickCallback(this, 0));
    }
}
