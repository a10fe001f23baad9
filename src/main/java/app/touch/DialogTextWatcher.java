package app.touch;

import android.text.Editable;
import android.text.TextWatcher;

import app.countdown2.CountdownDialog;

/**
 * Keeps the countdown dialog's title in sync with the input; save is enabled for a non-blank title.
 */
public final class DialogTextWatcher implements TextWatcher {
    public final CountdownDialog dialog;
    public final int kind;

    public DialogTextWatcher(CountdownDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        dialog.title = s.toString();
        dialog.saveButton.setEnabled(dialog.title.trim().length() > 0);
    }
}
