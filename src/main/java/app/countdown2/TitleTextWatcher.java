/*
 * Keeps TaskEditDialog's title in step with its input on every change, and enables Save only for a
 * non-blank title with a chosen color.
 */
package app.countdown2;

import android.text.Editable;
import android.text.TextWatcher;

public final class TitleTextWatcher implements TextWatcher {
    public final TaskEditDialog owner;

    public TitleTextWatcher(TaskEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        TaskEditDialog dialog = owner;
        dialog.title = s.toString();
        // Trimming makes a title of only spaces count as empty.
        dialog.saveView.setEnabled(
                (dialog.title.trim().length() > 0 && dialog.selectedColor != null));
    }
}
