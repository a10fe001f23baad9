/*
 * Handles the clicks on the planning screen, with the `action` number passed to each instance
 * choosing what a click does. Action 0 opens the calculator screen. Actions 1 to 5 each own one
 * collapsible section, a title `TextView` over a `RecyclerView`, and act as an accordion. A click
 * toggles that section, swaps its title's plus/minus icon, hides the other four lists and asks the
 * activity to highlight the title. Any other value closes the screen. All view lookups go through
 * `activity.findView`, so the ids must exist in the activity's layout.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.retirementday.R;
import com.sydato.retirementday.activities.CalculatorActivity;
import com.sydato.retirementday.activities.PlanningActivity;

public final class PlanningClickListener implements View.OnClickListener {
    /**
     * Fixed at construction. 0 means calculator; 1 to 5 mean the five-above, five, two-year,
     * one-year and close sections; anything else means close.
     */
    public final int action;
    public final PlanningActivity activity;

    public PlanningClickListener(PlanningActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                // `slide_in_down` animates the incoming calculator screen, while `no_change_anim`
                // is the exit animation for this screen.
                activity.startActivity(new Intent(activity, CalculatorActivity.class));
                activity.overridePendingTransition(R.anim.slide_in_down, R.anim.no_change_anim);
                break;
            case 1:
                // The toggle reads only the clicked list's current visibility. If it is visible,
                // it is hidden and the title gets the plus icon; otherwise it is shown and the
                // title gets the minus icon.
                if (((RecyclerView) activity.findView(R.id.tv_detail_five_above)).getVisibility() == View.VISIBLE) {
                    ((TextView) activity.findView(R.id.tv_title_five_above)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icons8_plus_100,
                            0);
                    ((RecyclerView) activity.findView(R.id.tv_detail_five_above)).setVisibility(View.GONE);
                } else {
                    ((RecyclerView) activity.findView(R.id.tv_detail_five_above)).setVisibility(View.VISIBLE);
                    ((TextView) activity.findView(R.id.tv_title_five_above)).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.icons8_minus_100, 0);
                }

                // Highlighting happens on every click, whether the section just opened or closed.
                final TextView title = (TextView) activity.findView(R.id.tv_title_five_above);
                activity.highlightSelected(title);
                ((RecyclerView) activity.findView(R.id.tv_detail_five)).setVisibility(View.GONE);
                ((RecyclerView) activity.findView(R.id.tv_detail_two_year)).setVisibility(View.GONE);
                ((RecyclerView) activity.findView(R.id.tv_detail_one_year)).setVisibility(View.GONE);
                ((RecyclerView) activity.findView(R.id.tv_detail_close)).setVisibility(View.GONE);
                break;
            case 2:
                // For example, if the five-year list is showing, a click here hides it and shows
                // the plus icon. The other four lists are hidden either way.
                if (((RecyclerView) activity.findView(R.id.tv_detail_five)).getVisibility() == View.VISIBLE) {
                    ((TextView) activity.findView(R.id.tv_title_five)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icons8_plus_100, 0);
                    ((RecyclerView) activity.findView(R.id.tv_detail_five)).setVisibility(View.GONE);
                } else {
                    ((RecyclerView) activity.findView(R.id.tv_detail_five)).setVisibility(View.VISIBLE);
                    ((TextView) activity.findView(R.id.tv_title_five)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icons8_minus_100, 0);
                }

                ((RecyclerView) activity.findView(R.id.tv_detail_five_above)).setVisibility(View.GONE);
                ((RecyclerView) activity.findView(R.id.tv_detail_one_year)).setVisibility(View.GONE);
                ((RecyclerView) activity.findView(R.id.tv_detail_close)).setVisibility(View.GONE);
                ((RecyclerView) activity.findView(R.id.tv_detail_two_year)).setVisibility(View.GONE);
                // Here the title is highlighted after the other lists are hidden, while action 1
                // highlights before. The views end in the same state.
                TextView titleTextFive = (TextView) activity.findView(R.id.tv_title_five);
                activity.highlightSelected(titleTextFive);
                break;
            case 3:
                // The two-year section follows the same pattern: check own visibility, flip, then
                // hide the other four lists.
                if (((RecyclerView) activity.findView(R.id.tv_detail_two_year)).getVisibility() == View.VISIBLE) {
                    ((TextView) activity.findView(R.id.tv_title_two_year)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icons8_plus_100, 0);
                    ((RecyclerView) activity.findView(R.id.tv_detail_two_year)).setVisibility(View.GONE);
                } else {
                    ((RecyclerView) activity.findView(R.id.tv_detail_two_year)).setVisibility(View.VISIBLE);
                    ((TextView) activity.findView(R.id.tv_title_two_year)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icons8_minus_100, 0);
                }

                ((RecyclerView) activity.findView(R.id.tv_detail_five_above)).setVisibility(View.GONE);
                ((RecyclerView) activity.findView(R.id.tv_detail_five)).setVisibility(View.GONE);
                ((RecyclerView) activity.findView(R.id.tv_detail_one_year)).setVisibility(View.GONE);
                ((RecyclerView) activity.findView(R.id.tv_detail_close)).setVisibility(View.GONE);
                final TextView titleTextTwo = (TextView) activity.findView(R.id.tv_title_two_year);
                activity.highlightSelected(titleTextTwo);
                break;
            case 4:
                // The one-year section uses the same pattern.
                if (((RecyclerView) activity.findView(R.id.tv_detail_one_year)).getVisibility() == View.VISIBLE) {
                    ((TextView) activity.findView(R.id.tv_title_one_year)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icons8_plus_100, 0);
                    ((RecyclerView) activity.findView(R.id.tv_detail_one_year)).setVisibility(View.GONE);
                } else {
                    ((RecyclerView) activity.findView(R.id.tv_detail_one_year)).setVisibility(View.VISIBLE);
                    ((TextView) activity.findView(R.id.tv_title_one_year)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icons8_minus_100, 0);
                }

                ((RecyclerView) activity.findView(R.id.tv_detail_five_above)).setVisibility(View.GONE);
                ((RecyclerView) activity.findView(R.id.tv_detail_five)).setVisibility(View.GONE);
                ((RecyclerView) activity.findView(R.id.tv_detail_two_year)).setVisibility(View.GONE);
                ((RecyclerView) activity.findView(R.id.tv_detail_close)).setVisibility(View.GONE);

                // After the other lists are hidden, at most this section's list is left visible.
                final TextView titleTextOne = (TextView) activity.findView(R.id.tv_title_one_year);
                activity.highlightSelected(titleTextOne);
                break;
            case 5:
                // The last section uses the same toggle.
                if (((RecyclerView) activity.findView(R.id.tv_detail_close)).getVisibility() == View.VISIBLE) {
                    ((TextView) activity.findView(R.id.tv_title_close)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icons8_plus_100, 0);
                    ((RecyclerView) activity.findView(R.id.tv_detail_close)).setVisibility(View.GONE);
                } else {
                    ((RecyclerView) activity.findView(R.id.tv_detail_close)).setVisibility(View.VISIBLE);
                    ((TextView) activity.findView(R.id.tv_title_close)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icons8_minus_100, 0);
                }

                ((RecyclerView) activity.findView(R.id.tv_detail_five_above)).setVisibility(View.GONE);
                ((RecyclerView) activity.findView(R.id.tv_detail_five)).setVisibility(View.GONE);
                ((RecyclerView) activity.findView(R.id.tv_detail_two_year)).setVisibility(View.GONE);
                ((RecyclerView) activity.findView(R.id.tv_detail_one_year)).setVisibility(View.GONE);
                final TextView titleTextClose = (TextView) activity.findView(R.id.tv_title_close);
                activity.highlightSelected(titleTextClose);
                break;
            // Any unlisted action closes the screen. `slide_out_down` animates it away while
            // `stay_anim` holds the screen underneath.
            default:
                activity.finish();
                activity.overridePendingTransition(R.anim.stay_anim, R.anim.slide_out_down);
                break;
        }
    }
}
