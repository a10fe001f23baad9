/*
 * Shows the time left until the retirement date and time kept in CountdownPreferences. onStart
 * parses them and starts a CountdownView on the remaining milliseconds. It fills year, month and
 * day counters using average year and month lengths, and shows the span as weeks plus days. When
 * the date is not after today by calendar day, the counters read zero and the countdown is hidden.
 * Both buttons get an ItemClickListener: the share button receives the joined date string, and the
 * config button receives a Ref.IntRef holding the whole years left.
 */
package app.countdown

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.countdown2.CountdownPreferences
import app.listeners2.ItemClickListener
import app.util.DateUtils
import cn.iwgang.countdownview.CountdownView
import com.sydato.retirementday.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.floor

/**
 * The fragment represents the countdown of the retirement day.
 */
class DaysFragment : Fragment() {
    var preferences: CountdownPreferences? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_countdown2, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onStart() {
        super.onStart()
        // Recreated on each start and initialized before its shared preferences are read.
        preferences = CountdownPreferences(activity as Context).also { it.initialize() }
        var datestring: String? = null
        var timestring: String? = null
        // Missing shared preferences or a missing key give an empty string, so the joined string
        // can be just a space and fail to parse.
        if (preferences != null) datestring = preferences!!.sharedPreferences.let {
            if (it == null) "" else it.getString("date", "")
        }
        if (preferences != null) timestring = preferences!!.sharedPreferences.let {
            if (it == null) "" else it.getString("time", "")
        }
        val retirementdatestring = "$datestring $timestring"

        // Defaults to now. If parsing fails, this value stays, both dates fall on the same day,
        // and the else branch shows zeros.
        var compdate = Calendar.getInstance().time
        try {
            // Parsing succeeds only when the joined string fits this pattern, for example 5/3/2040
            // 08:00:00.
            val format = SimpleDateFormat("dd/M/yyyy HH:mm:ss", Locale.getDefault())
            compdate = format.parse(retirementdatestring)
        } catch (e: Exception) {
        }

        val calendar = Calendar.getInstance(TimeZone.getDefault())
        val compareDate = Calendar.getInstance()
        compareDate.time = compdate
        val yearsLeft = Ref.IntRef()

        // Calendar fields of today and of the retirement date
        val Date1Year = calendar[Calendar.YEAR]
        val Date1Month = calendar[Calendar.MONTH]
        val Date1Day = calendar[Calendar.DATE]
        val Date2Year = compareDate[Calendar.YEAR]
        val Date2Month = compareDate[Calendar.MONTH]
        val Date2Day = compareDate[Calendar.DATE]

        // Retirement date still lies after today
        if (Date1Year < Date2Year || Date1Year <= Date2Year && Date1Month <= Date2Month && (Date1Month < Date2Month || Date2Day > Date1Day)) {

            // update countdown
            val countdowntime: CountdownView =
                requireView().findViewById(R.id.countdown_view)
            // Starts from the remaining milliseconds. The check above has already excluded past
            // dates and a date later today, so only later calendar days reach this point.
            countdowntime.start(compareDate.timeInMillis - calendar.timeInMillis)

            //get all time between calendar instances
            val all_time = abs(compareDate.timeInMillis - calendar.timeInMillis)
            var year1 = 0.0
            var month1 = 0.0
            var day1 = 0.0
            // Integer division drops any partial day before conversion, so 10.5 days' worth of
            // milliseconds gives 10.0.
            val days = (all_time / android.text.format.DateUtils.DAY_IN_MILLIS).toDouble()
            val daysPerMonth = 365.2425 / 12 // average month length in days
            // Worked example: 800 days gives floor(2.19) = 2 years, leaving 69.515 days. With
            // months of 30.436875 days, that is floor(2.28) = 2 months, leaving 8.64 days, which
            // is floored to 8.
            year1 = floor(days / 365.2425)
            // Whole years are stored in the IntRef that is passed to the config button's listener
            // below.
            yearsLeft.element = year1.toInt()
            day1 = days - year1 * 365.2425
            month1 = floor(day1 / daysPerMonth)
            day1 -= month1 * daysPerMonth
            day1 = floor(day1)
            //updating values for views
            val tv_years: TextView =
                requireView().findViewById(R.id.inc_stats_card_spent_progress)
            tv_years.setText(year1.toLong().toString())
            val tv_months: TextView =
                requireView().findViewById(R.id.inc_stats_card_payment_counter)
            tv_months.setText(month1.toLong().toString())
            val tv_days: TextView =
                requireView().findViewById(R.id.inc_stats_card_calendly_counter)
            tv_days.setText(day1.toLong().toString())

            // Day, month and year of both dates, the earlier one first
            var startDay = calendar[Calendar.DAY_OF_MONTH]
            var endDay = compareDate[Calendar.DAY_OF_MONTH]
            // Months are made 1-based for the dd MM yyyy strings and for DateUtils.dayCount.
            var startMonth = (calendar[Calendar.MONTH] + 1)
            var endMonth = (compareDate[Calendar.MONTH] + 1)
            var startYear = (calendar[Calendar.YEAR])
            var endYear = (compareDate[Calendar.YEAR])
            val String1 = startDay.toString() + " " + startMonth + " " + startYear
            val String2 = endDay.toString() + " " + endMonth + " " + endYear
            // The parsed dates are used only to order the two triples; on a ParseException the
            // swap is skipped and the triples keep today first.
            val Formatter = SimpleDateFormat("dd MM yyyy")
            try {
                val Date1: Date = Formatter.parse(String1)
                val Date2: Date = Formatter.parse(String2)
                // Keeps the earlier date in (startDay, startMonth, startYear) so daysBetween
                // below is not negative.
                if (Date1.getTime() > Date2.getTime()) {
                    val sub = startDay;
                    startDay = endDay;
                    endDay = sub
                    val sub2 = startMonth;
                    startMonth = endMonth;
                    endMonth = sub2
                    val sub3 = startYear;
                    startYear = endYear;
                    endYear = sub3
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            // weeks, days
            val daysBetween = DateUtils.dayCount(endYear, endMonth, endDay) - DateUtils.dayCount(startYear, startMonth, startDay)
            val weeks = daysBetween / 7
            var week_day = ""
            week_day += "$weeks "
            // Zero and one both take the singular word. For example, 9 days gives "1", the week
            // string and a space, then "2" followed directly by the days string.
            if (weeks < 2) {
                week_day += activity?.getString(R.string.week) + " "
            } else {
                week_day += activity?.getString(R.string.weeks) + " "
            }
            val extraDays = daysBetween % 7
            // A whole number of weeks adds no day part.
            if (extraDays != 0) {
                if (extraDays > 1) week_day += "$extraDays" + activity?.getString(R.string.days) else week_day += extraDays.toString() + activity?.getString(
                    R.string.day
                )
            }

            //updating value for view
            val tv_jours: TextView =
                requireView().findViewById(R.id.inc_stats_card_saved_progress)
            tv_jours.setText(week_day)
        } else {
            val tv_years: TextView =
                requireView().findViewById(R.id.inc_stats_card_spent_progress)
            tv_years.setText("0")
            val tv_months: TextView =
                requireView().findViewById(R.id.inc_stats_card_payment_counter)
            tv_months.setText("0")
            val tv_days: TextView =
                requireView().findViewById(R.id.inc_stats_card_calendly_counter)
            tv_days.setText("0")
            val countdowntime: CountdownView =
                requireView().findViewById(R.id.countdown_view)
            countdowntime.setVisibility(View.GONE)
            val tv_jours: TextView =
                requireView().findViewById(R.id.inc_stats_card_saved_progress)
            tv_jours.setText("0 " + activity?.getString(R.string.week) + " 0" + activity?.getString(
                R.string.day
            ))
        }
        val sharedButton: TextView = requireView().findViewById(R.id.shared_button)
        val configButton: TextView = requireView().findViewById(R.id.stats_button)
        // Listener 1 gets the joined date and time string even when parsing failed.
        sharedButton.setOnClickListener(
            ItemClickListener(
                this,
                1,
                retirementdatestring
            )
        )
        // Listener 2 gets the IntRef itself, so it sees the years value set above.
        configButton.setOnClickListener(
            ItemClickListener(
                this,
                2,
                yearsLeft
            )
        )
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
