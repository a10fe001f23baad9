package app.listeners;

import com.sydato.retirementday.activities.CalculatorActivity;

import app.input.InputChangeListener;

/**
 * Pairs a CalculatorActivity with an int kind, both fixed at construction, as an
 * InputChangeListener.
 */
public final class CalculatorChangeListener implements InputChangeListener {

    public final int kind;
    public final CalculatorActivity activity;

    public CalculatorChangeListener(CalculatorActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
