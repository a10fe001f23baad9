/*
 * Records the color chosen in TaskEditDialog's radio group and re-evaluates whether Save may be
 * enabled.
 */
package app.countdown2;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sydato.retirementday.R;
import com.sydato.retirementday.todo.TaskItem;

public final class ColorCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final TaskEditDialog owner;

    public ColorCheckedListener(TaskEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int id) {
        RadioButton radioBtn = group.findViewById(id);
        // Only a button that is now checked changes the dialog's state.
        if (radioBtn.isChecked()) {
            TaskEditDialog dialog = owner;
            boolean canSave = false;
            if (id == R.id.radio_red) {
                dialog.selectedColor = TaskItem.Color.RED;
            } else if (id == R.id.radio_blue) {
                dialog.selectedColor = TaskItem.Color.BLUE;
            } else if (id == R.id.radio_yellow) {
                dialog.selectedColor = TaskItem.Color.YELLOW;
            } else if (id == R.id.radio_green) {
                dialog.selectedColor = TaskItem.Color.GREEN;
            } else {
                // Any other id clears the color, which keeps Save disabled.
                dialog.selectedColor = null;
            }
            // Same rule as TitleTextWatcher: the title must be non-blank and a color chosen, so a
            // title of "  " with RED still leaves Save disabled.
            if (dialog.title.trim().length() > 0 && dialog.selectedColor != null) {
                canSave = true;
            }
            dialog.saveView.setEnabled(canSave);
        }
    }
}
