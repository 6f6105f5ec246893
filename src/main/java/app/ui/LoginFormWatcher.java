/*
 * Enables the login button only while the phone field holds exactly 11 characters and the code
 * field exactly 6. Every text change re-checks both fields, whichever field fired the event.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

public final class LoginFormWatcher implements TextWatcher {
    public final Button submitButton;
    public final EditText phoneField;
    public final EditText codeField;

    public LoginFormWatcher(Button button, EditText phoneField, EditText codeField) {
        this.submitButton = button;
        this.phoneField = phoneField;
        this.codeField = codeField;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        boolean z = true;
        // Only lengths are compared, not content, so 11 letters or spaces pass the phone check the
        // same as 11 digits.
        if (this.phoneField.getText().length() != 11 || this.codeField.getText().length() != 6) {
            z = false;
        }
        this.submitButton.setEnabled(z);
    }

    /**
     * Only the final text matters, so the before and during callbacks are left empty.
     */
    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
