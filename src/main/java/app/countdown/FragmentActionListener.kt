/*
 * Handles the clickable items of MainFragment, chosen by state. States 0 and 1 show a popup with
 * the review or rate text, state 2 opens a store search, and any other value opens
 * OtherCountdownActivity. When the activity has an interstitial ad and firstLaunch is true, that
 * last case shows the ad instead.
 */
package app.countdown

import android.content.Intent
import android.net.Uri
import android.view.View
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.sydato.retirementday.R
import com.sydato.retirementday.activities.HomeActivty
import com.sydato.retirementday.activities.OtherCountdownActivity

class FragmentActionListener(private val fragment: MainFragment, private val state: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (state) {
            0 -> {
                fragment.showPopup(fragment.activity?.getString(R.string.reviewText))
            }
            1 -> {
                fragment.showPopup(fragment.activity?.getString(R.string.rateText))
            }
            2 -> {
                // Failures, such as no installed app handling the market scheme, are ignored and
                // nothing opens.
                try {
                    fragment.startActivity(Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:\"Kestrel Apps\"")))
                } catch (e: Exception) {

                }
            }
            else -> {
                // Throws if the fragment is detached or is hosted by another activity type.
                val homeActivity = fragment.activity as HomeActivty
                val hasAd = homeActivity.interstitialAd != null
                // With an ad loaded and firstLaunch true, the ad is shown, firstLaunch is cleared
                // so this path is taken once, and AdCloseListener becomes the ad's callback. Every
                // other case opens the activity directly with the slide transition.
                if (hasAd) {
                    val interstitialAd: InterstitialAd = homeActivity.interstitialAd!!
                    val firstUse: Boolean = homeActivity.firstLaunch

                    if (hasAd && firstUse) {
                        interstitialAd.show(fragment.requireActivity())
                        homeActivity.firstLaunch = false

                        interstitialAd.fullScreenContentCallback = AdCloseListener(fragment, 0)
                    } else {
                        fragment.startActivity(Intent(fragment.activity, OtherCountdownActivity::class.java))
                        fragment.activity?.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out)
                    }
                } else {
                    fragment.startActivity(Intent(fragment.activity, OtherCountdownActivity::class.java))
                    fragment.activity?.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out)
                }
            }
        }
    }

}
