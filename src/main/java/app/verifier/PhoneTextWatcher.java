/*
 * Keeps a phone field in the "+############" shape while the user types. It reformats after each
 * edit and flags the field until it holds 13 characters.
 */
package app.verifier;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.ParseException;

public final class PhoneTextWatcher implements TextWatcher {
    public final EditText input;
    public String lastText = "";

    public PhoneTextWatcher(EditText editText) {
        this.input = editText;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String str = editable.toString();
        // The replace below fires this callback again. lastText is set first, so that repeat call
        // returns here.
        if(str.equals(lastText)) return;
        final String mask = "+############";
        try {
            PhoneMaskFormatter maskFormatter = new PhoneMaskFormatter();
            maskFormatter.committed = false;
            // Character 1 marks unfilled slots so that indexOf can find where the typed part ends.
            maskFormatter.placeholder = (char) 1;
            str = maskFormatter.format(str);
            int placeHolder;
            try {
                placeHolder = str.indexOf((int) maskFormatter.placeholder);
                str = str.substring(0, placeHolder);
                int lastChar = str.length() - 1;
                char tail = mask.charAt(lastChar);
                char last = str.charAt(str.length() - 1);
                // A trailing literal is dropped, so empty input stays "" instead of "+". With all
                // twelve digits filled, indexOf gives -1, substring throws and the full text is
                // kept.
                if (last == tail) str = str.substring(0, str.length() - 1);
            } catch (Exception e){}
            lastText = str;
            editable.replace(0, editable.length(), str);
        } catch (ParseException e) {
            // The rejected character is removed and the text is written back, which reruns this
            // callback. For "+44", the plus at offset 0 goes and the rerun yields "+44".
            int position = e.getErrorOffset();
            String newStr = str.substring(0, position) + str.substring(position + 1);
            editable.replace(0, editable.length(), newStr);
        }
        if (this.input.getText().toString().length() == 13) this.input.setError(null);
        else this.input.setError("Enter the full phone");
    }
}
