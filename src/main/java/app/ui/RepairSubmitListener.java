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
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Submits a repair request. With a photo it is sent as multipart through submitRepair; without one
 * it is sent as JSON.
 */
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
        x1.c_2.d(titleText, "getText(...)");
        boolean titleBlank = D1.e_2.w0(titleText);
        RepairActivity repairActivity = this.activity;
        // Only the title is required. The description may be empty.
        if (titleBlank) {
            repairActivity.getClass();
            Toast.makeText(repairActivity, "请填写标题", 0).show();
            return;
        }
        l1.a_2[] fields = new l1.a_2[3];
        int selectedItemPosition = this.categorySpinner.getSelectedItemPosition();
        // The spinner position indexes categories directly, so the array must list the same items
        // in the same order as the spinner.
        fields[0] = new l1.a_2("category", this.categories[selectedItemPosition]);
        fields[1] = new l1.a_2("title", editText.getText().toString());
        fields[2] = new l1.a_2("description", this.descriptionField.getText().toString());
        Map form = m1.r_2.u(fields);
        byte[] photo = repairActivity.photoBytes;
        // The two paths answer with different callback modes. 2 here and 3 below, which
        // ImagePickCallback turns into RepairListTask mode 1.
        if (photo != null) {
            String baseUrl = ApiClient.baseUrl;
            ImagePickCallback imagePickCallback = new ImagePickCallback(repairActivity, 2);
            // A random UUID keeps the boundary from matching anything in the field text or the
            // JPEG bytes.
            String boundary = UUID.randomUUID().toString();
            x1.c_2.d(boundary, "randomUUID().toString()");
            R1.i_2 emptyBytes = R1.i_2.i;
            R1.i_2 boundaryBytes = Y0.e_2.t(boundary);
            E1.s_2 mixedType = E1.u_2.e;
            ArrayList parts = new ArrayList<>();
            E1.s_2 type = E1.u_2.e;
            x1.c_2.e(type, "type");
            if (!x1.c_2.a(type.b, "multipart")) {
                throw new IllegalArgumentException(("multipart != " + type).toString());
            }
            for (Map.Entry entry : (Set<Map.Entry>) form.entrySet()) {
                String name = (String) entry.getKey();
                String value = (String) entry.getValue();
                x1.c_2.e(name, "name");
                x1.c_2.e(value, "value");
                // Each form field becomes a plain part named after its key: category, title,
                // description.
                parts.add(M1.l_2.l(name, null, M1.l_2.k(value, null)));
            }
            Pattern pattern = E1.s_2.d;
            E1.s_2 jpegType = M1.l_2.x("image/jpeg");
            int length = photo.length;
            F1.c_2.c(photo.length, 0, length);
            // The photo goes in a part named "images" with filename photo.jpg, covering the whole
            // array from offset 0.
            parts.add(M1.l_2.l("images", "photo.jpg", new E1.A_2(jpegType, length, photo, 0)));
            // The photo part was just added, so on this path the list is never empty.
            if (parts.isEmpty()) {
                throw new IllegalStateException("Multipart body must have at least one part.");
            }
            ApiClient.submitRepair(repairActivity, new E1.u_2(boundaryBytes, type, F1.c_2.x(parts)), imagePickCallback);
            return;
        }
        String baseUrl = ApiClient.baseUrl;
        ApiClient.post(repairActivity, "/api/v1/repairs", new JSONObject(form), new ImagePickCallback(repairActivity, 3));
    }
}
