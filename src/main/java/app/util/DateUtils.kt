package app.util

import java.util.GregorianCalendar
import java.util.TimeZone

object DateUtils {
    /**
     * Day number of a date (month 1..12) counted from 1 January 1970, so the difference of two
     * calls is the number of days between the dates.
     */
    @JvmStatic
    fun dayCount(year: Int, month: Int, day: Int): Int {
        val calendar = GregorianCalendar(TimeZone.getTimeZone("UTC"))
        calendar.clear()
        calendar.set(year, month - 1, day)
        return (calendar.timeInMillis / android.text.format.DateUtils.DAY_IN_MILLIS).toInt()
    }
}
