package app.countdown

import android.content.Intent
import com.google.android.gms.ads.FullScreenContentCallback
import com.sydato.retirementday.R
import com.sydato.retirementday.activities.OtherCountdownActivity

/**
 * After the interstitial is closed, kind 0 opens the other countdowns as the no-ad branch does.
 */
class AdCloseListener(private val fragment: MainFragment, kind: Int) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        fragment.startActivity(Intent(fragment.activity, OtherCountdownActivity::class.java))
        fragment.activity?.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out)
    }
}
