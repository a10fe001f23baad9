package app.touch

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import com.sydato.retirementday.R
import com.sydato.retirementday.activities.CalculatorActivity

/**
 * Kind 1 casts the target to CalculatorActivity; other kinds do nothing. A target that does not
 * match its kind makes the cast throw. It always returns false, so the view still handles the event.
 */
class TouchHandler(val target: Any, val kind: Int) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        when (kind) {
            1 -> {
                // Any drag hides the keyboard and clears focus from all five calculator fields.
                if (event != null && event.action == MotionEvent.ACTION_MOVE) {
                    val calc = target as CalculatorActivity
                    val imm = calc.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (imm.isAcceptingText) {
                        imm.hideSoftInputFromWindow(view!!.windowToken, 0)
                    }
                    calc.findViewById<AppCompatEditText>(R.id.et_20).clearFocus()
                    calc.findViewById<AppCompatEditText>(R.id.et_50).clearFocus()
                    calc.findViewById<AppCompatEditText>(R.id.et_10).clearFocus()
                    calc.findViewById<AppCompatEditText>(R.id.et_00).clearFocus()
                    calc.findViewById<AppCompatEditText>(R.id.et_40).clearFocus()
                }
                return false
            }
        }
        return false
    }
}
