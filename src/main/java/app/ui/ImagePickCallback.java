/*
 * Serves RepairActivity in two roles. As a Function1 it receives a JSON reply and posts a
 * RepairListTask with a matching mode to the UI thread. As an ActivityResultCallback it takes a
 * picked image Uri and decodes the image. It then shrinks the image so its longer side is at most
 * 1280 px and JPEG-compresses it into repairActivity.photoBytes, which RepairSubmitListener later
 * uploads. It also shows the image in the photo preview.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultCallback;

import com.vellalor.app.RepairActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ImagePickCallback implements Function1, ActivityResultCallback {
    public final int mode;
    public final RepairActivity activity;

    public ImagePickCallback(RepairActivity repairActivity, int mode) {
        this.mode = mode;
        this.activity = repairActivity;
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        int i = this.mode;
        RepairActivity repairActivity = this.activity;
        JSONObject response = (JSONObject) obj;
        // Modes 0 and 2 pass through unchanged. Mode 3, which RepairSubmitListener uses for the
        // JSON post, and any other mode map to RepairListTask mode 1.
        switch (i) {
            case 0: {
                int stable = RepairActivity.$stable;
                repairActivity.runOnUiThread(new RepairListTask(repairActivity, response, 0));
                break;
            }
            case 2: {
                int stable = RepairActivity.$stable;
                repairActivity.runOnUiThread(new RepairListTask(repairActivity, response, 2));
                break;
            }
            default: {
                int stable = RepairActivity.$stable;
                repairActivity.runOnUiThread(new RepairListTask(repairActivity, response, 1));
                break;
            }
        }
        // Function1 must return a value, and Unit.INSTANCE is Kotlin's no-result value.
        return Unit.INSTANCE;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object obj) {
        Uri uri = (Uri) obj;
        int i = RepairActivity.$stable;
        // A null Uri does nothing, so any earlier photoBytes and preview stay as they were.
        if (uri != null) {
            RepairActivity repairActivity = this.activity;
            repairActivity.getClass();
            try {
                InputStream inputStream = repairActivity.getContentResolver().openInputStream(uri);
                if (inputStream != null) {
                    // If decodeStream cannot decode the data it returns null. getWidth then
                    // throws, and the catch below turns that into the toast.
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    // Worked example: 4000x3000 gives scale 1280/4000 = 0.32, which yields
                    // 1280x960. For 800x600 the scale is above 1, so the bitmap stays as it is and
                    // is never enlarged.
                    float scale = 1280.0f / Math.max(bitmap.getWidth(), bitmap.getHeight());
                    if (scale < 1.0f) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
                    }
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // JPEG at quality 80. The preview shows the scaled bitmap, and these bytes are
                    // what gets uploaded.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                    repairActivity.photoBytes = byteArrayOutputStream.toByteArray();
                    ImageView imageView = repairActivity.photoPreview;
                    if (imageView != null) {
                        imageView.setImageBitmap(bitmap);
                        imageView.setVisibility(0);
                        // The preview is 120 dp square, converted to pixels and rounded. At
                        // density 2.75: 330 + 0.5 = 330.5, which truncates to 330 px.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) ((repairActivity.getResources().getDisplayMetrics().density * 120) + 0.5f), (int) ((repairActivity.getResources().getDisplayMetrics().density * 120) + 0.5f));
                        layoutParams.bottomMargin = 20;
                        layoutParams.topMargin = 20;
                        imageView.setLayoutParams(layoutParams);
                    }
                }
            } catch (Exception e) {
                // Any failure in open, decode, scale or compress ends here. photoBytes is replaced
                // only if the compress step has already finished.
                repairActivity.showToast("图片读取失败");
            }
        }
    }
}
