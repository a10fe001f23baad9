/*
 * Wraps one private SharedPreferences file named retirement_day with typed put helpers and a
 * string getter. initialize() must run first; until then every put does nothing and getString
 * returns null.
 */
package app.countdown2

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's one preferences file: the retirement date, the countdown lists, flags and stamps.
 */
class CountdownPreferences(private val context: Context) {
    @JvmField
    var sharedPreferences: SharedPreferences? = null

    fun initialize() {
        sharedPreferences = context.getSharedPreferences("retirement_day", Context.MODE_PRIVATE)
    }

    fun setBoolean(key: String, value: Boolean) {
        // apply() writes to disk in the background.
        sharedPreferences?.edit()?.putBoolean(key, value)?.apply()
    }

    fun putLong(key: String, value: Long) {
        sharedPreferences?.edit()?.putLong(key, value)?.apply()
    }

    /**
     * Takes the value before the key, the reverse of the other puts.
     */
    fun putInt(value: Int, key: String) {
        sharedPreferences?.edit()?.putInt(key, value)?.apply()
    }

    fun putString(key: String, value: String?) {
        sharedPreferences?.edit()?.putString(key, value)?.apply()
    }

    fun getString(key: String, defaultValue: String?): String? = sharedPreferences?.getString(key, defaultValue)
}
