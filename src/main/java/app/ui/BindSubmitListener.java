/*
 * Handles a tap on the bind button. It reads the building, unit and room fields. If all three hold
 * non-blank text, it posts a JSON bind request and hands the reply to HouseResultCallback mode 2.
 * Otherwise it shows a short toast. Any throwable raised on the way is rethrown unchanged.
 */
package app.ui;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.vellalor.app.HouseActivity;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class BindSubmitListener implements View.OnClickListener {
    /**
     * The three inputs come from the inline bind form that HouseListTask builds. The listener
     * reads them only when the button is clicked, so it always sees their current text.
     */
    public final EditText buildingField;
    public final HouseActivity activity;
    public final EditText roomField;
    public final EditText unitField;

    public BindSubmitListener(EditText buildingField, EditText unitField, EditText roomField, HouseActivity activity) {
        this.buildingField = buildingField;
        this.unitField = unitField;
        this.roomField = roomField;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        try {
            int i = HouseActivity.$stable;
            EditText editText = this.buildingField;
            Editable buildingText = editText.getText();
            Intrinsics.checkNotNullExpressionValue(buildingText, "getText(...)");
            // isBlank treats whitespace-only text as empty. Through the nested ifs, a blank value
            // in any one of the three fields falls through to the toast below.
            boolean buildingBlank = StringsKt.isBlank(buildingText);
            HouseActivity houseActivity = this.activity;
            if (!buildingBlank) {
                Editable unitText = this.unitField.getText();
                Intrinsics.checkNotNullExpressionValue(unitText, "getText(...)");
                if (!StringsKt.isBlank(unitText)) {
                    Editable roomText = this.roomField.getText();
                    Intrinsics.checkNotNullExpressionValue(roomText, "getText(...)");
                    if (!StringsKt.isBlank(roomText)) {
                        String baseUrl = ApiClient.baseUrl;
                        // The texts are read from the fields again instead of reusing the checked
                        // Editables. community_id is always 1, and building, unit and room are
                        // sent as plain strings.
                        ApiClient.post(houseActivity, "/api/v1/user/houses/bind", new JSONObject().put("community_id", 1).put("building", editText.getText().toString()).put("unit", this.unitField.getText().toString()).put("room", this.roomField.getText().toString()), new HouseResultCallback(houseActivity, 2));
                        // Returning here keeps a successful submit from also showing the toast.
                        return;
                    }
                }
            }
            houseActivity.getClass();
            Toast.makeText(houseActivity, "请填写完整", 0).show();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception (e.g. from JSONObject.put) without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable leaves unchanged and no
        // value is ever returned.
        throw (T) thrown;
    }
}
