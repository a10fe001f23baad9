/*
 * Robolectric tests of CalculatorActivity. The activity reads its inputs from the "retirement_day"
 * preferences, writes slider and field changes back there and redraws a hellocharts line chart of
 * projected savings. One test reaches the calculator as a user does, from the days tab through
 * PlanningActivity, and also checks that the guidance popup shows once. The others start the
 * activity directly with chosen preferences to check the toast for a touched chart point and the
 * yearly projection traced by hand.
 */
package com.sydato.retirementday;

import static com.sydato.retirementday.DaysTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydato.retirementday.activities.CalculatorActivity;
import com.sydato.retirementday.activities.HomeActivty;
import com.sydato.retirementday.activities.PlanningActivity;

import lecho.lib.hellocharts.computator.ChartComputator;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SelectedValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    /**
     * The same preference file the app uses; mode 0 is MODE_PRIVATE.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("retirement_day", 0);
    }

    static CalculatorActivity start() {
        return Robolectric.buildActivity(CalculatorActivity.class).setup().get();
    }

    /**
     * Sends one DPAD_RIGHT key press to the slider. In these tests one press on the age slider
     * turns "Age: 40" into "Age: 43".
     */
    static void moveRight(CalculatorActivity calc, int slider) {
        calc.findViewById(slider).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
    }

    /**
     * Point count of each chart line; the array length tells whether the second line is drawn at
     * all.
     */
    static int[] lineSizes(CalculatorActivity calc) {
        return ((LineChartView) calc.findViewById(R.id.chart)).getLineChartData().getLines().stream()
                .mapToInt(line -> line.getValues().size()).toArray();
    }

    @Test
    public void calculatorLoadsSavesRedrawsAndGuidesOnce() {
        // Only spending is preset, to 25000. The other fields keep their defaults, e.g. 45000 in
        // et_20 and age 40.
        prefs().edit().putInt("c_spending", 25000).commit();
        HomeActivty home = DaysTabTest.daysTab(1093);
        home.findViewById(R.id.stats_button).performClick();
        PlanningActivity planning = DaysTabTest.open(PlanningActivity.class, shadowOf(home).getNextStartedActivity());
        planning.findViewById(R.id.tv_start_calculator).performClick();
        CalculatorActivity calc = DaysTabTest.open(CalculatorActivity.class, shadowOf(planning).getNextStartedActivity());
        DaysTabTest.idle();
        // Robolectric keeps the latest PopupWindow the app showed; after the first start it must
        // be the guidance popup with its message.
        PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(guide.isShowing());
        assertEquals(calc.getString(R.string.calc_guidance_message), ((TextView) guide.getContentView().findViewById(R.id.message)).getText().toString());

        assertEquals("45000", text(calc, R.id.et_20));
        assertEquals("25000", text(calc, R.id.et_50));
        assertEquals("Age: 40", text(calc, R.id.age_t_label));
        String atRetirement = text(calc, R.id.retirementAmount);
        // Moving the age slider must update the label, store c_age and recompute the amount at
        // retirement.
        moveRight(calc, R.id.sld_ra);
        assertEquals("Age: 43", text(calc, R.id.age_t_label));
        assertEquals(43, prefs().getInt("c_age", 0));
        assertFalse(atRetirement.equals(text(calc, R.id.retirementAmount)));

        // There are two lines at first. Setting et_50 to 1000000 must store c_spending at once,
        // hide the summary and leave a single line.
        assertEquals(2, lineSizes(calc).length);
        ((TextView) calc.findViewById(R.id.et_50)).setText("1000000");
        assertEquals(1000000, prefs().getInt("c_spending", 0));
        assertEquals(View.GONE, calc.findViewById(R.id.csl_summary).getVisibility());
        assertEquals(1, lineSizes(calc).length);

        // A touch on the popup's content closes it. The second start must then show no new popup,
        // so the latest popup is still this same object.
        guide.getContentView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(guide.isShowing());
        start();
        DaysTabTest.idle();
        assertSame(guide, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void touchingChartPointShowsAgeAndAmount() {
        // Retirement age and life span of 41 keep the projection to the first years, so the first
        // point's toast can be checked by hand.
        prefs().edit().putInt("c_retirement_age", 41).putInt("c_life_span", 41).commit();
        CalculatorActivity calc = start();
        LineChartView chart = calc.findViewById(R.id.chart);
        PointValue first = chart.getLineChartData().getLines().get(0).getValues().get(0);
        ChartComputator computator = chart.getChartComputator();
        // computeRawX and computeRawY turn the first point's chart values into screen pixels. DOWN
        // then UP at that spot, 10 ms apart, is a tap on the point.
        float x = computator.computeRawX(first.getX());
        float y = computator.computeRawY(first.getY());
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Two points, ages 40 and 41; at 40: 100,000 saved, 4% return and 20% of 45,000.
        assertEquals("Age: 40\nSavings: 113,000", ShadowToast.getTextOfLatestToast());
        // An empty SelectedValue clears the selection left by the tap.
        chart.selectValue(new SelectedValue());
    }

    @Test
    public void projectionFollowsTheYearlyRules() {
        // Small round inputs let each year be traced: a 10% return on the balance, 10% of a salary
        // rising 3% a year, a lump sum of 100 at 42, and after retirement 500 spending less 100
        // income.
        prefs().edit().putInt("c_age", 40).putInt("c_retirement_age", 42).putInt("c_life_span", 43)
                .putInt("c_salary", 10000).putInt("saving_rate", 10).putInt("c_salary_increase", 3)
                .putInt("c_current_saving", 1000).putInt("c_investment_return", 10).putInt("c_spending", 500)
                .putInt("c_post_income", 100).putInt("c_lump_sum", 100).putInt("c_lump_sum_age", 42).commit();
        CalculatorActivity calc = start();
        // 40: 1000+100+1000 = 2100; 41: 2100+210+1030 = 3340; 42: 3340+334+100 lump sum = 3774 at
        // retirement, less 500-100 = 3374; 43: 3374+337-400 = 3311.
        assertEquals("3,774", text(calc, R.id.retirementAmount));
        assertEquals("3,311", text(calc, R.id.total_label));
        // With these inputs the summary and the lump-sum label both show, and each of the two
        // lines holds two points.
        assertEquals(View.VISIBLE, calc.findViewById(R.id.csl_summary).getVisibility());
        assertEquals(View.VISIBLE, calc.findViewById(R.id.lsa_label).getVisibility());
        assertEquals(2, lineSizes(calc)[0]);
        assertEquals(2, lineSizes(calc)[1]);

        // Age past retirement pushes retirement to the next year: its slider shows and stores it.
        moveRight(calc, R.id.sld_ra);
        // A current age of 43 against a retirement age of 42 makes the retirement age 44, one year
        // after the new age.
        assertEquals("Age: 43", text(calc, R.id.age_t_label));
        assertEquals("Retirement age: 44", text(calc, R.id.raet_label));
        assertEquals(44, prefs().getInt("c_retirement_age", 0));
        // Retirement now lies past the life span: no earlier amount stays on show.
        assertEquals("0", text(calc, R.id.retirementAmount));
    }
}
