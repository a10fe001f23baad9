package app.countdown

import android.content.Intent
import android.net.Uri
import android.view.View
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.sydato.retirementday.R
import com.sydato.retirementday.activities.HomeActivty
import com.sydato.retirementday.activities.OtherCountdownActivity

/**
 * state picks the action: 0 and 1 show a popup with review or rate text, 2 opens a store search,
 * anything else opens OtherCountdownActivity, after an ad on first launch.
 */
class FragmentActionListener(private val reviewCountdownFragment: MainFragment, private val state: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (state) {
            0 -> {
                reviewCountdownFragment.showPopup(reviewCountdownFragment.activity?.getString(R.string.reviewText))
            }
            1 -> {
                reviewCountdownFragment.showPopup(reviewCountdownFragment.activity?.getString(R.string.rateText))
            }
            2 -> {
                try {
                    reviewCountdownFragment.startActivity(Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:\"Kestrel Apps\"")))
                } catch (e: Exception) {

                }
            }
            else -> {
                val currentActivty = reviewCountdownFragment.activity as HomeActivty
                val showDialog = currentActivty.adRequester != null
                if (showDialog) {
                    val adRequester: InterstitialAd = currentActivty.adRequester!!
                    val firstUse: Boolean = currentActivty.firstLaunch

                    // The ad is shown only on first launch; firstLaunch is cleared, so later
                    // clicks open the activity directly.
                    if (showDialog && firstUse) {
                        adRequester.show(reviewCountdownFragment.requireActivity())
                        currentActivty.firstLaunch = false

                        adRequester.fullScreenContentCallback = AdCloseListener(reviewCountdownFragment, 0)
                    } else {
                        reviewCountdownFragment.startActivity(Intent(reviewCountdownFragment.activity, OtherCountdownActivity::class.java))
                        // Replaces the default transition with the slide animations.
                        reviewCountdownFragment.activity?.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out)
                    }
                } else {
                    reviewCountdownFragment.startActivity(Intent(reviewCountdownFragment.activity, OtherCountdownActivity::class.java))
                    reviewCountdownFragment.activity?.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out)
                }
            }
        }
    }

}
