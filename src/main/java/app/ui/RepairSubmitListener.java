/*
 * Handles the repair form's submit button. A blank title stops the submit with a toast. Otherwise
 * it collects the category at the spinner's position, the title and the description. With photo
 * bytes set on the activity, it sends a multipart form through ApiClient.submitRepair and routes
 * the reply to ImagePickCallback mode 2. Without them, it posts the same three fields as JSON to
 * /api/v1/repairs and uses mode 3.
 */
package app.ui;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.vellalor.app.RepairActivity;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.ByteString;
import org.json.JSONObject;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class RepairSubmitListener implements View.OnClickListener {
    public final EditText titleField;
    public final RepairActivity activity;
    public final String[] categories;
    public final Spinner categorySpinner;
    public final EditText descriptionField;

    public RepairSubmitListener(EditText titleField, RepairActivity repairActivity, String[] categories, Spinner spinner, EditText descriptionField) {
        this.titleField = titleField;
        this.activity = repairActivity;
        this.categories = categories;
        this.categorySpinner = spinner;
        this.descriptionField = descriptionField;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = RepairActivity.$stable;
        EditText editText = this.titleField;
        Editable titleText = editText.getText();
        Intrinsics.checkNotNullExpressionValue(titleText, "getText(...)");
        boolean titleBlank = StringsKt.isBlank(titleText);
        RepairActivity repairActivity = this.activity;
        if (titleBlank) {
            repairActivity.getClass();
            Toast.makeText(repairActivity, "请填写标题", 0).show();
            return;
        }
        Pair[] fields = new Pair[3];
        int selectedItemPosition = this.categorySpinner.getSelectedItemPosition();
        // categories must have an entry for each spinner position. An empty spinner reports
        // position -1, which would index outside the array.
        fields[0] = new Pair("category", this.categories[selectedItemPosition]);
        fields[1] = new Pair("title", editText.getText().toString());
        fields[2] = new Pair("description", this.descriptionField.getText().toString());
        // Kotlin's mapOf keeps insertion order, so the fields go out as category, title,
        // description in both the multipart and the JSON paths.
        Map form = MapsKt.mapOf(fields);
        byte[] photo = repairActivity.photoBytes;
        if (photo != null) {
            String baseUrl = ApiClient.baseUrl;
            ImagePickCallback imagePickCallback = new ImagePickCallback(repairActivity, 2);
            // A random UUID serves as the multipart boundary, so it is very unlikely to appear
            // inside any field value or the JPEG bytes.
            String boundary = UUID.randomUUID().toString();
            Intrinsics.checkNotNullExpressionValue(boundary, "randomUUID().toString()");
            ByteString emptyBytes = ByteString.EMPTY;
            ByteString boundaryBytes = ByteString.encodeUtf8(boundary);
            MediaType mixedType = MultipartBody.MIXED;
            ArrayList parts = new ArrayList<>();
            MediaType type = MultipartBody.FORM;
            Intrinsics.checkNotNullParameter(type, "type");
            // FORM is multipart/form-data, so with this fixed type the check always passes.
            if (!Intrinsics.areEqual(type.type(), "multipart")) {
                throw new IllegalArgumentException(("multipart != " + type).toString());
            }
            for (Map.Entry entry : (Set<Map.Entry>) form.entrySet()) {
                String name = (String) entry.getKey();
                String value = (String) entry.getValue();
                Intrinsics.checkNotNullParameter(name, "name");
                Intrinsics.checkNotNullParameter(value, "value");
                // Each text field becomes a form-data part with no filename and no content type of
                // its own.
                parts.add(MultipartBody.Part.createFormData(name, null, RequestBody.create(value, null)));
            }
            MediaType jpegType = MediaType.get("image/jpeg");
            int length = photo.length;
            // Offset 0 and the full length send the whole JPEG as a single images part named
            // photo.jpg.
            parts.add(MultipartBody.Part.createFormData("images", "photo.jpg", RequestBody.create(photo, jpegType, 0, length)));
            // The image part has just been added, so the list is never empty when it reaches this
            // check.
            if (parts.isEmpty()) {
                throw new IllegalStateException("Multipart body must have at least one part.");
            }
            ApiClient.submitRepair(repairActivity, new MultipartBody(boundaryBytes, type, parts), imagePickCallback);
            return;
        }
        String baseUrl = ApiClient.baseUrl;
        // JSONObject copies the three string pairs. In this path the request carries no photo.
        ApiClient.post(repairActivity, "/api/v1/repairs", new JSONObject(form), new ImagePickCallback(repairActivity, 3));
    }
}
