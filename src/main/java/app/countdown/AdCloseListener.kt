package app.countdown

import android.content.Intent
import com.google.android.gms.ads.FullScreenContentCallback
import com.sydato.retirementday.R
import com.sydato.retirementday.activities.OtherCountdownActivity

/**
 * After the interstitial is closed, the other countdowns open as in the no-ad branch; kind is not
 * read.
 */
class AdCloseListener(private val fragment: MainFragment, kind: Int) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        fragment.startActivity(Intent(fragment.activity, OtherCountdownActivity::class.java))
        fragment.activity?.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out)
    }
}
