/*
 * Shows a countdown to a stored date and time. onViewCreated sets up preferences, the API wrapper,
 * click handlers and the quote, and the first onResume then calls updateCountdown. updateCountdown
 * reads date, time and title from CountdownPreferences and parses them with one dd/M/yyyy HH:mm:ss
 * pattern. It then picks one of three displays by the remaining milliseconds: under 12 hours,
 * past, or otherwise. All view access goes through findCachedView, whose map fills lazily and is
 * emptied in onDestroyView, and a new quote is requested at most once per 12 hours, tracked by the
 * last_quote_time preference.
 */
package app.countdown

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.iwgang.countdownview.CountdownView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.sydato.retirementday.R
import com.sydato.retirementday.activities.HomeActivty
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.countdown2.CountdownPreferences
import app.api.ApiWrapper
import app.timer.TimeHolder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CountdownFragment : Fragment() {
    var prefsManager: CountdownPreferences? = null
    lateinit var wrapper: ApiWrapper
    /**
     * Maps view ids to views found in the current layout, so entries are valid only between
     * onCreateView and onDestroyView.
     */
    val viewCache = mutableMapOf<Int, View>()

    var lastQuote = ""
    /**
     * Set from the parsed target in updateCountdown and left unchanged when that parse fails.
     */
    val targetCalendar = Calendar.getInstance()

    /**
     * Used for both the current time and the stored target: day and year padded, month unpadded,
     * 24-hour clock with seconds.
     */
    val dateTimeFormat = SimpleDateFormat("dd/M/yyyy HH:mm:ss", Locale.getDefault())
    /**
     * 12 × 60 × 60 × 1000 = 43,200,000 ms, the minimum gap between quote fetches.
     */
    val quoteIntervalMillis = 12L * 60 * 60 * 1000
    /**
     * True until the first onResume runs updateCountdown, so later resumes skip the refresh while
     * it stays false.
     */
    var needsCountdownRefresh = true

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onResume() {
        super.onResume()
        (findCachedView(R.id.menuId) as FloatingActionButton).isEnabled = true
        // Runs after onViewCreated has created prefsManager, which updateCountdown reads.
        if (needsCountdownRefresh) {
            updateCountdown()
            needsCountdownRefresh = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as HomeActivty?)?.let { 
            // The flag is consumed here: it is set false, so this swap (show linearLId, hide
            // animationId, found through the whole activity) happens once each time the flag is
            // set, and showAnimation performs the opposite swap.
            if (it.adsEnabled) {
                it.adsEnabled = false
                it.findViewById<LinearLayout>(R.id.linearLId)?.visibility = View.VISIBLE
                it.findViewById<LottieAnimationView>(R.id.animationId)?.visibility = View.GONE
            }
        }
        
        // Initialize prefs and network
        prefsManager = CountdownPreferences(requireActivity())
        prefsManager!!.initialize()
        wrapper = ApiWrapper.getInstance(requireActivity())

        (findCachedView(R.id.menuId) as FloatingActionButton).setOnClickListener(ButtonClickListener(
            this, 0))

        // The night bits are checked, and the moon click handler attached, only on Android 10 (Q)
        // and later; on older versions the moon keeps its layout image and gets no listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                Configuration.UI_MODE_NIGHT_YES -> (findCachedView(R.id.moon) as ImageView?)?.setImageResource(R.drawable.night_mode)
                Configuration.UI_MODE_NIGHT_NO -> (findCachedView(R.id.moon) as ImageView?)?.setImageResource(R.drawable.daymode)
                Configuration.UI_MODE_NIGHT_UNDEFINED -> {}
            }
            (findCachedView(R.id.moon) as ImageView?)?.setOnClickListener(ButtonClickListener(this, 3))
        }

        val currentTimeMillis = System.currentTimeMillis()

        // A missing flag reads as true, and a null sharedPreferences gives null, which also passes
        // the != false test. This block stamps last_quote_time with the same currentTimeMillis, so
        // when read back below the difference is 0, under 12 hours, and no fetch is made. The text
        // set here is then replaced by the stored or fallback quote.
        if (prefsManager!!.sharedPreferences?.getBoolean("first_quote_save", true) != false) {
            val firstQuote = "${getString(R.string.quoteIntro)}  Drop the idea of becoming someone, because you are already a masterpiece. You cannot be improved. You have only to come to it, to know it, to realize it${getString(R.string.osho)}\n                                                Osho"
            (findCachedView(R.id.quoteId) as TextView).text = firstQuote
            lastQuote = firstQuote
            (findCachedView(R.id.quoteId) as TextView).visibility = View.VISIBLE
            prefsManager?.setBoolean("first_quote_save", false)
            prefsManager?.putLong("last_quote_time", currentTimeMillis)
        }

        // A missing last_quote_time reads as 0, so more than 12 hours seem to have passed and a
        // fetch is made. The time is stamped before the request, so a failed request still waits
        // another 12 hours; meanwhile the stored quote shows.
        if (currentTimeMillis - (prefsManager!!.sharedPreferences?.getLong("last_quote_time", 0) ?: 0L) > quoteIntervalMillis) {
            // Update last quote time
            prefsManager?.putLong("last_quote_time", currentTimeMillis)
            
            // Fetch a new quote
            wrapper.service.getQuote().enqueue(QuoteCallback(wrapper, QuoteListener(this)))
        }
        // The stored quote shows until a fetched one replaces it. The fallback is given both as the
        // default and after the elvis, so the text is never null.
        val quote = prefsManager!!.sharedPreferences?.getString("last_quote", 
            "Drop the idea of becoming someone, because you are already a masterpiece. You cannot be improved. You have only to come to it, to know it, to realize it") 
            ?: "Drop the idea of becoming someone, because you are already a masterpiece. You cannot be improved. You have only to come to it, to know it, to realize it"
        (findCachedView(R.id.quoteId) as TextView).text = quote
        lastQuote = quote
        (findCachedView(R.id.quoteId) as TextView).visibility = View.VISIBLE

        (findCachedView(R.id.quoteId) as TextView).setOnClickListener(ButtonClickListener(this, 1))
        (findCachedView(R.id.testId) as TextView).setOnClickListener(ButtonClickListener(this, 2))
        // Posted to run 100 ms later on the main thread, after this method has returned.
        Handler(Looper.getMainLooper()).postDelayed(ViewUpdateTask(this, 2), 100L)
    }

    // Looks a view up in the fragment's layout once and keeps it until the view is destroyed
    fun findCachedView(id: Int): View? {
        var cached = viewCache[id]
        if (cached == null) {
            // Before the view exists or after it is destroyed there is no root, so null is
            // returned; ids that are not found are not cached and are searched again on each call.
            val root = view ?: return null
            cached = root.findViewById(id)
            if (cached != null) {
                viewCache[id] = cached
            }
        }
        return cached
    }

    /**
     * Hides the linearLId layout and shows the Lottie view, the reverse of the swap in
     * onViewCreated.
     */
    fun showAnimation() {
        (findCachedView(R.id.linearLId) as LinearLayout?)?.visibility = View.GONE
        (findCachedView(R.id.animationId) as LottieAnimationView?)?.visibility = View.VISIBLE
    }

    fun updateCountdown() {
        if (!isAdded) return // Ensure fragment is still added to an activity
        val currentCal = Calendar.getInstance()
        // Formatting and then parsing back with the same pattern drops the milliseconds, so now
        // and target are compared in whole seconds.
        val nowText = dateTimeFormat.format(currentCal.timeInMillis)
        // Missing keys give empty strings and a null prefsManager gives null, and either one makes
        // targetText unparseable below.
        val date = prefsManager?.getString("date", "")
        val time = prefsManager?.getString("time", "")
        val title = prefsManager?.getString("title", "")
        if (title != getString(R.string.notSelectedCalendar)) {
            // A title over 40 characters, for example 41, is drawn at 15sp.
            if (title != null && title.isNotEmpty() && title.length > 40) {
                (findCachedView(R.id.titleId) as TextView).textSize = 15.0f
            }
            (findCachedView(R.id.titleId) as TextView).text = title
            (findCachedView(R.id.titleId) as TextView).visibility = View.VISIBLE
        } else {
            (findCachedView(R.id.titleId) as TextView).visibility = View.GONE
        }
        // Date, a space, then time, matching the dd/M/yyyy HH:mm:ss pattern.
        val targetText = "$date $time"
        try {
            val storedFormat = SimpleDateFormat("dd/M/yyyy HH:mm:ss", Locale.getDefault())
            val labelFormat = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
            // The label is the set string, then " : ", then the target in MMM dd, yyyy form; on
            // any exception in this block both the label and targetCalendar keep their previous
            // values.
            val formattedDate = labelFormat.format(storedFormat.parse(targetText))
            val labelBuilder = StringBuilder()
            labelBuilder.append(getString(R.string.set))
            labelBuilder.append(" : $formattedDate")
            val dateLabel = labelBuilder.toString()
            targetCalendar.time = storedFormat.parse(targetText)
            (findCachedView(R.id.dateTimeId) as TextView).text = dateLabel
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val remaining = TimeHolder()
        var isPast = false
        // On a ParseException, remaining.millis keeps its initial TimeHolder value and isPast
        // stays false.
        val diffMillis = try {
            val now = dateTimeFormat.parse(nowText)
            val target = dateTimeFormat.parse(targetText)
            if (target != null && now != null) {
                // For example, a target 90,000 ms after now gives millis 90,000 and isPast false,
                // while a target 5,000 ms before now gives -5,000 and true.
                remaining.millis = target.time - now.time
                isPast = now > target
            }
            target!!.time - now!!.time
        } catch (e: ParseException) {
            e.printStackTrace()
            1L
        }
        (requireActivity() as HomeActivty).remainingMillis = remaining.millis
        val remainingMillis = remaining.millis
        // Three cases by r = remaining.millis: 0 < r < 43,200,000 plays endless confetti and
        // starts CountdownThread; r < 0 plays the end animation; r of exactly 0, or of 12 hours or
        // more, takes the last branch. For example, 3 hours picks the first case and 2 days the
        // last.
        if (remainingMillis < 12 * 60 * 60 * 1000 && remainingMillis > 0) {
            (findCachedView(R.id.quoteId) as TextView).post(ViewUpdateTask(this, 0))
            (findCachedView(R.id.animationId) as LottieAnimationView?)?.let {
                showAnimation()
                it.setAnimation(R.raw.confetti)
                it.repeatCount = LottieDrawable.INFINITE
                it.playAnimation()
            }
            CountdownThread(remaining, this).start()
        } else if (remainingMillis < 0) {
            (findCachedView(R.id.animationId) as LottieAnimationView?)?.let {
                showAnimation()
                it.setAnimation(R.raw.end)
                // Plays three repeats at half speed and then stops.
                it.repeatCount = 3
                it.speed = 0.5f
                it.playAnimation()
            }
            (findCachedView(R.id.testId) as TextView?)?.visibility = View.GONE
            (findCachedView(R.id.quoteId) as TextView?)?.visibility = View.GONE
            (findCachedView(R.id.dateTimeId) as TextView?)?.visibility = View.GONE
            (findCachedView(R.id.moon) as ImageView?)?.visibility = View.GONE
        } else {
            (findCachedView(R.id.testId) as TextView?)?.visibility = View.VISIBLE
            (findCachedView(R.id.animationId) as LottieAnimationView?)?.setAnimation(R.raw.confetti)
            // ViewUpdateTask with mode 1 runs 1.8 s later on the main thread.
            Handler(Looper.getMainLooper()).postDelayed(
                ViewUpdateTask(this, 1), 1800L
            )
        }
        // Integer division truncates: 36 h and 47 h both give 1, 48 h gives 2, and negative values
        // truncate toward zero.
        val remainingDays = remaining.millis / DateUtils.DAY_IN_MILLIS
        // isPast agrees with r < 0 when both times parsed; after a parse failure it stays false
        // and the countdown branch runs.
        if (isPast) {
            (findCachedView(R.id.cvCountdownViewTest1) as CountdownView)
                .visibility = View.INVISIBLE
            (findCachedView(R.id.secondsName) as TextView).visibility = View.GONE
            (findCachedView(R.id.dayId) as TextView).textSize = 22f
            (findCachedView(R.id.dayId) as TextView).setPadding(40, 0, 40, 0)
            // Without a real title, the grace text is preceded by cannotForget on its own line;
            // with a title, only graceperiod shows and the date label is hidden.
            if (title == getString(R.string.notSelectedCalendar) || title == null || title.isEmpty()) {
                val graceText = StringBuilder()
                graceText.append(getString(R.string.cannotForget))
                graceText.append("\n")
                graceText.append(getString(R.string.graceperiod))
                (findCachedView(R.id.dayId) as TextView).text = graceText.toString()
            } else {
                (findCachedView(R.id.dayId) as TextView).text = getString(R.string.graceperiod)
                (findCachedView(R.id.dateTimeId) as TextView).visibility = View.GONE
            }
        } else {
            (findCachedView(R.id.cvCountdownViewTest1) as CountdownView).visibility = View.VISIBLE
            (findCachedView(R.id.secondsName) as TextView).visibility = View.VISIBLE
            (findCachedView(R.id.dateTimeId) as TextView).visibility = View.VISIBLE
            (findCachedView(R.id.dayId) as TextView).textSize = 50f
            (findCachedView(R.id.dayId) as TextView).setPadding(0, 0, 0, 0)
            // The singular label covers 0 or 1 whole days, and the plural starts at 2.
            if (remainingDays > 1) {
                (findCachedView(R.id.secondsName) as TextView).text = getString(R.string.remainingDays)
            } else {
                (findCachedView(R.id.secondsName) as TextView).text = getString(R.string.remainingDay)
            }
            (findCachedView(R.id.dayId) as TextView).text = remainingDays.toString()
            (findCachedView(R.id.cvCountdownViewTest1) as CountdownView).start(remaining.millis)
        }
    }

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_countdown, container, false)
    }
}
