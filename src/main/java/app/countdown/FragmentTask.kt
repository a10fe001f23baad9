package app.countdown

import android.content.Intent
import com.google.android.gms.ads.FullScreenContentCallback
import com.sydato.retirementday.R
import com.sydato.retirementday.activities.QuotesActivity
import com.sydato.retirementday.activities.ShareCountdownActivity

/**
 * The step after the interstitial closes: kind 0 opens the quotes screen, any other kind the share
 * screen, as the clicks without an ad do.
 */
class FragmentTask(val fragment: CountdownFragment, val kind: Int) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        if (kind == 0) {
            fragment.startActivity(Intent(fragment.activity, QuotesActivity::class.java).apply {
                putExtra("quote", fragment.lastQuote)
            })
        } else {
            fragment.startActivity(Intent(fragment.activity, ShareCountdownActivity::class.java).apply {
                putExtra("quote", fragment.targetCalendar.timeInMillis)
            })
        }
        fragment.activity?.overridePendingTransition(R.anim.enter, R.anim.exit)
    }
}
