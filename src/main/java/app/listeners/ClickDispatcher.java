package app.listeners;

import android.app.Activity;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sydato.retirementday.activities.OtherCountdownActivity;

import Y2.d_2;
import Y2.j_2;
import Y2.t_2;

/**
 * kind picks target and action: 0 closes an OtherCountdownActivity with a transition, 1 calls T()
 * on a date picker, 2 clears text, 3 calls u(), and any other value toggles password masking.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                Activity activity = (OtherCountdownActivity) target;
                activity.finish();
                activity.overridePendingTransition(2130772016, 2130772018);
                return;
            }
            case 1: {
                com.google.android.material.datepicker.m_2 picker = (com.google.android.material.datepicker.m_2) target;
                picker.T();
                throw null;
            }
            case 2: {
                d_2 delegate = (d_2) target;
                // Text is cleared only when the delegate has an EditText. q() runs after the
                // clear.
                EditText editText = delegate.i;
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    delegate.q();
                }
                return;
            }
            case 3:
                ((j_2) target).u();
                return;
            default: {
                t_2 delegate = (t_2) target;
                TextView textView = delegate.f;
                if (textView != null) {
                    // The caret position is read before the transformation is swapped so it can be
                    // put back afterwards. -1, meaning no selection, is not restored.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView current = delegate.f;
                    // Toggles the field: masked text becomes visible, and anything else becomes
                    // masked.
                    if (current != null && current.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        delegate.f.setTransformationMethod(null);
                    } else {
                        delegate.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        delegate.f.setSelection(selectionEnd);
                    }
                    delegate.q();
                }
                return;
            }
        }
    }
}
