/*
 * Handles taps on the countdown screen by dispatching on a task code fixed at construction. Code 0
 * opens the date-time picker, 1 opens the quotes screen, 2 opens the share screen, and any other
 * code flips between light and dark theme. Codes 1 and 2 use the same gate. If the hosting
 * HomeActivty holds an interstitial ad and its firstLaunch flag is still set, the ad is shown, the
 * flag is cleared and a FragmentTask is installed as the ad's full-screen callback. Otherwise the
 * target screen starts at once. Every navigation path uses the same enter and exit animations.
 */
package app.countdown

import android.content.Intent
import android.content.res.Configuration
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import com.sydato.retirementday.R
import com.sydato.retirementday.activities.DateTimePickerActivity
import com.sydato.retirementday.activities.HomeActivty
import com.sydato.retirementday.activities.QuotesActivity
import com.sydato.retirementday.activities.ShareCountdownActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.text.ParseException

/**
 * One instance serves one button, because the task code never changes after construction; each
 * button needs its own instance.
 */
class ButtonClickListener(val fragment: CountdownFragment, val task: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when(task) {
            // The menu button is disabled before leaving, so a second tap during the transition
            // cannot open the picker twice; this listener never enables it again.
            0 -> {
                (fragment.findCachedView(R.id.menuId) as FloatingActionButton).isEnabled=false
                val intent=Intent(fragment.activity, DateTimePickerActivity::class.java)
                // The flag is raised before the picker starts, and this listener never lowers it,
                // so clearing it is left to the fragment.
                fragment.needsCountdownRefresh=true
                fragment.startActivity(intent)
                fragment.activity?.overridePendingTransition(R.anim.enter, R.anim.exit)
            }
            1 -> {
                try {
                    var hasAd=false
                    // The cast assumes the host is HomeActivty. Any other host throws
                    // ClassCastException, which the ParseException handler below does not catch.
                    if ((fragment.activity as HomeActivty).interstitialAd!=null)
                        hasAd=true

                    // Code 0 goes to the callback on the quotes path and code 1 on the share path.
                    // The object is built even when no ad is shown, and is then dropped.
                    val adTask=FragmentTask(fragment, 0)

                    if (hasAd) {
                        val interstitialAd=(fragment.activity as HomeActivty).interstitialAd
                        // firstLaunch makes the ad a one-time event. Once it is cleared, later
                        // taps take the else branch even though the ad object is still present.
                        // For example, the first tap shows the ad and the second tap opens
                        // QuotesActivity straight away.
                        if ((fragment.activity as HomeActivty).firstLaunch) {
                            // The assertion relies on hasAd, which was derived from this same
                            // property just above.
                            interstitialAd!!.show(fragment.requireActivity())
                            (fragment.activity as HomeActivty).firstLaunch=false
                            interstitialAd.setFullScreenContentCallback(adTask)
                        } else {
                            fragment.startActivity(Intent(fragment.activity, QuotesActivity::class.java).apply {
                                // The fragment's last quote is passed under the "quote" key.
                                putExtra("quote", fragment.lastQuote)
                            })
                            fragment.activity?.overridePendingTransition(R.anim.enter, R.anim.exit)
                        }
                    } else {
                        // When no ad is loaded, navigation matches the repeat-tap branch above.
                        fragment.startActivity(Intent(fragment.activity, QuotesActivity::class.java).apply {
                            putExtra("quote", fragment.lastQuote)
                        })
                        fragment.activity?.overridePendingTransition(R.anim.enter, R.anim.exit)
                    }
                } catch(e: ParseException) {
                    e.printStackTrace()
                }
            }
            2 -> {
                try {
                    var hasAd=false
                    if ((fragment.activity as HomeActivty).interstitialAd!=null)
                        hasAd=true

                    val adTask=FragmentTask(fragment, 1)

                    // The target is read once, so both branches send the same instant.
                    val lastCal=fragment.targetCalendar

                    if (hasAd) {
                        val interstitialAd=(fragment.activity as HomeActivty).interstitialAd
                        if ((fragment.activity as HomeActivty).firstLaunch) {
                            interstitialAd!!.show(fragment.requireActivity())
                            (fragment.activity as HomeActivty).firstLaunch=false
                            interstitialAd.setFullScreenContentCallback(adTask)
                        } else {
                            fragment.startActivity(Intent(fragment.activity, ShareCountdownActivity::class.java).apply {
                                // The target instant goes out as epoch milliseconds, a Long, under
                                // the key "quote", so the receiving screen must read a Long from
                                // that key.
                                putExtra("quote", lastCal.timeInMillis)
                            })
                            fragment.activity?.overridePendingTransition(R.anim.enter, R.anim.exit)
                        }
                    } else {
                        fragment.startActivity(Intent(fragment.activity, ShareCountdownActivity::class.java).apply {
                            putExtra("quote", lastCal.timeInMillis)
                        })
                        fragment.activity?.overridePendingTransition(R.anim.enter, R.anim.exit)
                    }
                } catch(e: ParseException) {
                    e.printStackTrace()
                }
            }
            else -> {
                // uiMode is masked down to its night bits and then flipped: a light theme sets the
                // app default to night, and a dark theme sets it back. An undefined night state
                // matches neither case, so only the recreate below runs.
                when (fragment.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                    Configuration.UI_MODE_NIGHT_NO -> {
                        // Night mode is not active, we're using the light theme
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    }
                    Configuration.UI_MODE_NIGHT_YES -> {
                        // Night mode is active, we're using dark theme
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    }
                }
                // The activity is recreated so the new default night mode applies to the screen on
                // display.
                fragment.requireActivity().recreate()
            }
        }
    }
}
