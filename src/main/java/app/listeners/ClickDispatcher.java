/*
 * A click listener whose kind code is fixed at construction. For kind 0 it finishes the target
 * OtherCountdownActivity and replaces the default exit animation with a slide-down pair.
 */
package app.listeners;

import com.sydato.retirementday.R;

import android.app.Activity;
import android.view.View;

import com.sydato.retirementday.activities.OtherCountdownActivity;

/**
 * kind 0 closes an OtherCountdownActivity with a transition; other kinds do nothing.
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
                // This runs right after finish so the closing transition uses slide_in_down and
                // slide_out_down.
                activity.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
                return;
            }
            default:
                return;
        }
    }
}
