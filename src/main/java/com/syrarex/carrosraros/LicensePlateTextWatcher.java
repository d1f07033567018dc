/*
 * Formats license plate input as it is typed, adding a dash after the second and fifth characters
 * and tidying dashes on deletion. setEditText must be given the field this watcher is attached to
 * before any text changes, because every edit it makes goes through that field.
 */
package com.syrarex.carrosraros;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class LicensePlateTextWatcher implements TextWatcher {

    /**
     * Set to 1 before the watcher edits the field itself. The next event that adds no dash resets
     * it and is skipped, which stops the watcher from reprocessing its own edits.
     */
    private int flag_text = 0;
    private EditText editText;
    private long lastDiffRemoving = 0;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString().toUpperCase();

        // Replacements, where old text is swapped for new, are ignored.
        if (before > 0 && count > 0) { return; }

        int changeLength = count - before;
        String addString = "";
        long diffTime = 10000;

        if (changeLength > 0) {
            // Typing "A" then "B" gives length 2, so "-" is appended and the field reads "AB-".
            if (text.length() == 2  || text.length() == 5) {
                addString = "-";
                text = text.concat(addString);
            }
        } else if (changeLength < 0) {

            if (lastDiffRemoving != 0) {
                diffTime = System.currentTimeMillis() - lastDiffRemoving;
            }
            lastDiffRemoving = System.currentTimeMillis();

            // Deleting a dash also removes the character before it: "AB-" minus "-" leaves "AB",
            // which is trimmed to "A".
            if (text.length() == 5 || text.length() == 2) {

                text = text.substring(0, text.length() - 1);
                this.editText.setText(text);
                this.editText.setSelection(text.length());
            }

            // Two deletions less than 100 ms apart, as when backspace is held, clear the whole
            // field.
            if (diffTime < 100) {
                this.editText.setText("");
                this.editText.setSelection(0);
            }
        }


        if (flag_text != 0 && addString.isEmpty()) {
            flag_text = 0;
            return;
        }

        flag_text = 1;
        this.editText.append(addString);

        if (changeLength > 0) {
            if (addString.isEmpty()) {
                this.editText.setSelection(start + count);
            } else {
                // Places the cursor after the appended dash; with start 1 and count 1 it lands at
                // 3.
                this.editText.setSelection(start + count + 1);
            }
        } else {
            if (text.length() == 2 || text.length() == 5) {
                this.editText.setSelection(text.length());
            }
        }
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }
}
