package app.countdown

import com.sydato.retirementday.R

import android.content.Intent
import com.google.android.gms.ads.FullScreenContentCallback
import com.sydato.retirementday.activities.BusinessDaysActivity
import com.sydato.retirementday.activities.PlanningActivity
import kotlin.jvm.internal.Ref

/**
 * Runs after the interstitial closes and opens what the button opens without an ad: mode 0 the
 * business days for the date string, any other mode the planning screen for the years in the ref.
 */
class NavigationCallback(val fragment: DaysFragment, val arg: Any?, val mode: Int) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        val intent = if (mode == 0) {
            Intent(fragment.activity, BusinessDaysActivity::class.java).putExtra("date", arg as String)
        } else {
            Intent(fragment.activity, PlanningActivity::class.java).putExtra("yearnumber", (arg as Ref.IntRef).element.toString())
        }
        fragment.startActivity(intent)
        fragment.activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
    }
}
