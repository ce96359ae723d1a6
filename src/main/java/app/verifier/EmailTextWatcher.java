/*
 * Validates an email field after every edit, showing an error on the field until its whole text
 * matches the platform's email address pattern.
 */
package app.verifier;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.widget.EditText;

public final class EmailTextWatcher implements TextWatcher {
    public final EditText input;

    public EmailTextWatcher(EditText editText) {
        this.input = editText;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start,  int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable sequence) {
        EditText editText = this.input;
        String email = editText.getText().toString();
        if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            // matches needs the whole text to fit, so an empty field also shows the error.
            // setError(null) removes it.
            editText.setError("Enter a valid email.");
        } else editText.setError(null);
    }
}
