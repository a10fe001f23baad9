package com.sydato.retirementday.activities

import com.google.android.gms.ads.interstitial.InterstitialAd

import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment

import base.BaseActivity

import com.sydato.retirementday.R
import com.google.android.gms.ads.AdRequest
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.kobakei.ratethisapp.RateThisApp

import app.countdown.CountdownFragment
import app.countdown.TodoFragment

import app.countdown2.CountdownPreferences

import java.util.concurrent.atomic.AtomicBoolean

import github.com.st235.lib_expandablebottombar.ExpandableBottomBar

import app.listeners.AdLoadCallback
import app.listeners.HomeActivityTask
import app.listeners.MenuActionHandler
import app.listeners.NoOpMenuHandler

class HomeActivty : BaseActivity() {
    /**
     * Read in onRequestPermissionsResult; reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var todoFragment: TodoFragment

    /**
     * startTime is fixed when the activity is created. A first launch stores it as the last ad
     * time; the ad throttle measures up to when the ad is requested.
     */
    val startTime = System.currentTimeMillis()
    var firstLaunch = true
    var remainingMillis: Long = 0
    var adsEnabled = true
    var preferences: CountdownPreferences? = null
    @JvmField
    val adStarted = AtomicBoolean(false)

    fun completeTask(view: View) {
        val fragment = supportFragmentManager.findFragmentByTag("todo")
        (fragment as TodoFragment).completeTask(view)
    }

    @JvmField
    var backPressedOnce = false

    /**
     * The first press sets backPressedOnce, shows a hint and posts HomeActivityTask(this, 0) to
     * run on the main thread after 2000 ms. A second press while the flag is still set calls super
     * and finish.
     */
    override fun onBackPressed() {
        if (backPressedOnce) {
            super.onBackPressed()
            finish()
            return
        }

        backPressedOnce = true
        Toast.makeText(this, getString(R.string.press_back_again_to_exit), Toast.LENGTH_SHORT).show()

        Handler(Looper.getMainLooper()).postDelayed(HomeActivityTask(this, 0), 2000L)
    }

    lateinit var consentInformation: ConsentInformation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_screen)

        preferences = CountdownPreferences(this)
        preferences!!.initialize()

        if (preferences!!.sharedPreferences?.getBoolean("first_time_save", true) ?: true) {
            preferences?.setBoolean("first_time_save", false)
            preferences?.putLong("last_time_ad", startTime)
        }

        showFragment(
            CountdownFragment(), "count"
        )


        // Set tag for under age of consent. Here false means users are not under age of consent.
        val params: ConsentRequestParameters = ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build()
        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        consentInformation.requestConsentInfoUpdate(
            this,
            params,
            { // The consent information state was updated.
                if (consentInformation.canRequestAds()) {
                    if (!adStarted.getAndSet(true)) {
                        val runnable: Runnable = HomeActivityTask(this, 1)
                        val thread = Thread(runnable)
                        thread.start()
                    }
                }
            },
            { // A consent error is ignored; ads start only once consent allows them.
            })
        // Consent saved from an earlier run can already allow ads before the update callback
        // arrives, so this check starts them without waiting.
        if (consentInformation.canRequestAds() && !adStarted.getAndSet(true)) {
            val runnable: Runnable = HomeActivityTask(this, 1)
            val thread = Thread(runnable)
            thread.start()
        }

        RateThisApp.onCreate(this)
        RateThisApp.showRateDialogIfNeeded(this)
        val bottomNavigation = findViewById<ExpandableBottomBar>(R.id.bottom_navigation)
        bottomNavigation.setOnItemSelectedListener(MenuActionHandler(this, 0))

        bottomNavigation.setOnItemReselectedListener(NoOpMenuHandler.INSTANCE)


    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            // Check if permission has been granted or not
            if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(
                    this, "Permission Granted", Toast.LENGTH_SHORT
                ).show()

                todoFragment.currentDialog.setupSpeech()
            }
        }
    }

    fun updateTask(view: View) {
        val fragment = supportFragmentManager.findFragmentByTag("todo")
        (fragment as TodoFragment).updateTask(view)
    }

    /**
     * Each switch replaces the content of content_home and is recorded on the back stack.
     */
    fun showFragment(fragment: Fragment?, tag: String?) {
        val ft = supportFragmentManager.beginTransaction()
        ft.replace(R.id.content_home, fragment!!, tag)
        ft.addToBackStack(null)
        ft.commit()
    }

    @JvmField
    var interstitialAd: InterstitialAd? = null

    /**
     * If reading the last ad time fails, it returns without loading. The new time is saved before
     * the load starts, so a load that fails still restarts the ten-minute window.
     * AdLoadCallback(this, 0) receives the result.
     */
    fun loadInterstitialAd() {
        val lastAdTime: Long = try {
            preferences!!.sharedPreferences?.getLong("last_time_ad", 0)
                ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        val currentTime = System.currentTimeMillis()

        val diff = currentTime - lastAdTime

        // 600000 ms is 10 minutes. Example: with the last ad at 1,000,000 and the request at
        // 1,500,000, the difference is 500,000, so no ad is shown.
        if (diff <= 600000) {
            return
        } else {
            try {
                preferences?.putLong("last_time_ad", currentTime)
                val adRequestBuilder = AdRequest.Builder()

                val adUnitId = getString(R.string.ad_unit_id)

                InterstitialAd.load(
                    this@HomeActivty, adUnitId, adRequestBuilder.build(), AdLoadCallback(this, 0)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }
}
