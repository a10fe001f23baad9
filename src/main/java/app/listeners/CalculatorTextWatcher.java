/*
 * Turns text typed into one of five calculator inputs into a number on a CalculatorActivity.
 * afterTextChanged parses the final text according to kind and stores it in the matching activity
 * field. It saves the value under a c_ preference key when the activity has preferences, then
 * calls updateChart. The lump-sum input also shows or hides its slider and label. The other two
 * TextWatcher callbacks do nothing.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.sydato.retirementday.R;
import com.sydato.retirementday.activities.CalculatorActivity;

import app.countdown2.CountdownPreferences;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CalculatorTextWatcher implements TextWatcher {

    public final int kind;
    public final CalculatorActivity activity;

    public CalculatorTextWatcher(CalculatorActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        CalculatorActivity calculatorActivity = this.activity;
        double value;
        // kind picks the field: 0 spending, 1 current saving, 2 lump sum, 3 salary, and any other
        // value post income. Spending and salary are parsed as int, the rest as double.
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(s, "s");
                // Blank or whitespace-only text, and text that is no whole number such as "1.5",
                // "." or "-", counts as 0.
                int spending = !StringsKt.isBlank(s) && StringsKt.toIntOrNull(s.toString()) != null ? Integer.parseInt(s.toString()) : 0;
                // A digit string beyond the int range, such as 3000000000, also makes toIntOrNull
                // return null, so 0 is stored.
                calculatorActivity.spending = spending;
                CountdownPreferences countdownPreferences = calculatorActivity.preferences;
                // With no preferences object, the value still goes to the activity field and the
                // chart still updates. Only the save is skipped.
                if (countdownPreferences != null) {
                    countdownPreferences.putInt(spending, "c_spending");
                }
                calculatorActivity.updateChart();
                break;
            case 1:
                Intrinsics.checkNotNullParameter(s, "s");
                value = !StringsKt.isBlank(s) && StringsKt.toDoubleOrNull(s.toString()) != null ? Double.parseDouble(s.toString()) : 0.0d;
                calculatorActivity.currentSaving = value;
                CountdownPreferences countdownPreferences2 = calculatorActivity.preferences;
                if (countdownPreferences2 != null) {
                    // The int cast cuts the saved value toward zero. For example, 1234.99 stays
                    // 1234.99 on the activity but is saved as 1234, and -2.7 is saved as -2.
                    countdownPreferences2.putInt((int) value, "c_current_saving");
                }
                calculatorActivity.updateChart();
                break;
            case 2:
                Intrinsics.checkNotNullParameter(s, "s");
                if (!StringsKt.isBlank(s) && StringsKt.toDoubleOrNull(s.toString()) != null) {
                    value = Double.parseDouble(s.toString());
                    calculatorActivity.lumpSum = value;
                    // Only a positive lump sum shows the slider and label. 0 or a negative value
                    // hides them.
                    if (value > 0.0d) {
                        calculatorActivity.findCachedView(R.id.sld_me).setVisibility(View.VISIBLE);
                        calculatorActivity.findCachedView(R.id.lsa_label).setVisibility(View.VISIBLE);
                    } else {
                        calculatorActivity.findCachedView(R.id.sld_me).setVisibility(View.GONE);
                        calculatorActivity.findCachedView(R.id.lsa_label).setVisibility(View.GONE);
                    }
                    CountdownPreferences countdownPreferences3 = calculatorActivity.preferences;
                    if (countdownPreferences3 != null) {
                        // Saves the field just set, so the same int truncation applies to the lump
                        // sum.
                        countdownPreferences3.putInt((int) calculatorActivity.lumpSum, "c_lump_sum");
                    }
                    calculatorActivity.updateChart();
                    break;
                }
                // A blank lump sum, or one that is no number yet such as ".", resets to 0 and hides
                // the slider, the same as the zero branch above.
                calculatorActivity.lumpSum = 0.0d;
                CountdownPreferences countdownPreferences4 = calculatorActivity.preferences;
                if (countdownPreferences4 != null) {
                    countdownPreferences4.putInt(0, "c_lump_sum");
                }
                calculatorActivity.updateChart();
                // Here the chart is updated before the views are hidden, the reverse of the order
                // in the valid-number branch.
                calculatorActivity.findCachedView(R.id.lsa_label).setVisibility(View.GONE);
                calculatorActivity.findCachedView(R.id.sld_me).setVisibility(View.GONE);
                break;
            case 3:
                Intrinsics.checkNotNullParameter(s, "s");
                // Blank salary text, or text that is no whole number yet, keeps the previous salary
                // and saved value and skips the chart update, unlike the other fields.
                if (!StringsKt.isBlank(s) && StringsKt.toIntOrNull(s.toString()) != null) {
                    // Like spending, a digit string past the int range fails toIntOrNull. Here it
                    // leaves the old salary in place instead of storing 0.
                    int salary = Integer.parseInt(s.toString());
                    calculatorActivity.salary = salary;
                    CountdownPreferences countdownPreferences5 = calculatorActivity.preferences;
                    if (countdownPreferences5 != null) {
                        countdownPreferences5.putInt(salary, "c_salary");
                    }
                    calculatorActivity.updateChart();
                    break;
                }
                break;
            default:
                Intrinsics.checkNotNullParameter(s, "s");
                value = !StringsKt.isBlank(s) && StringsKt.toDoubleOrNull(s.toString()) != null ? Double.parseDouble(s.toString()) : 0.0d;
                // Blank or invalid text counts as 0, as for current saving. Post income is kept as
                // a double and saved truncated to int.
                calculatorActivity.postIncome = value;
                CountdownPreferences countdownPreferences6 = calculatorActivity.preferences;
                if (countdownPreferences6 != null) {
                    countdownPreferences6.putInt((int) value, "c_post_income");
                }
                calculatorActivity.updateChart();
                break;
        }
    }

    /**
     * Nothing happens before or during an edit. All work waits for afterTextChanged, which sees
     * the finished text.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
