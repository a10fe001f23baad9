package app.touch

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatEditText
import app.ads.ListenerHolder
import com.sydato.retirementday.R
import com.sydato.retirementday.activities.CalculatorActivity
import com.google.android.gms.internal.ads.D5

/**
 * Picks the target's type from kind: 0 casts it to DropdownHost, 1 to CalculatorActivity, and
 * anything else to ListenerHolder. A target that does not match its kind makes the cast throw.
 * Every branch returns false, so the view still handles the event.
 */
class TouchHandler(val target: Any, val kind: Int) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        when (kind) {
            0 -> {
                val action = event!!.action
                val x = event.x.toInt()
                val y = event.y.toInt()
                if (action == MotionEvent.ACTION_DOWN) {
                    val host = target as DropdownHost
                    val popup: PopupWindow? = host.popup
                    // A press inside the showing popup schedules the delayed action
                    if (popup != null && popup.isShowing && x >= 0 && x < popup.width &&
                        y >= 0 && y < popup.height
                    ) {
                        // Because ACTION_UP removes this runnable, it runs only when the press is
                        // held for at least 250 ms.
                        host.handler.postDelayed(host.pendingRunnable, 250L)
                        return false
                    }
                }
                if (action == MotionEvent.ACTION_UP) {
                    val host = target as DropdownHost
                    // This also runs after presses outside the popup, where nothing was posted to
                    // remove.
                    host.handler.removeCallbacks(host.pendingRunnable)
                }
                return false
            }
            1 -> {
                // Any drag hides the keyboard and clears focus from all five calculator fields.
                if (event != null && event.action == MotionEvent.ACTION_MOVE) {
                    val calc = target as CalculatorActivity
                    val imm = calc.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (imm.isAcceptingText) {
                        imm.hideSoftInputFromWindow(view!!.windowToken, 0)
                    }
                    calc.findViewById<AppCompatEditText>(R.id.edt_calculator_red).clearFocus()
                    calc.findViewById<AppCompatEditText>(R.id.edt_calculator_result).clearFocus()
                    calc.findViewById<AppCompatEditText>(R.id.edt_calculator_target).clearFocus()
                    calc.findViewById<AppCompatEditText>(R.id.edt_calculator_year).clearFocus()
                    calc.findViewById<AppCompatEditText>(R.id.edt_calculator_month).clearFocus()
                }
                return false
            }
            else -> {
                val holder = target as ListenerHolder
                val listener: D5? = holder.touchTracker
                // Events are forwarded only while touchTracker is set.
                if (listener != null) {
                    listener.b.a(event)
                }
                return false
            }
        }
    }
}
