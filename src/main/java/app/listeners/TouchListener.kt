package app.listeners

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.sydato.retirementday.R
import com.sydato.retirementday.activities.DateTimePickerActivity

import Y2.j_2

class TouchListener(val target: Any, val kind: Int) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when(kind) {
            0 -> {
                val activity = target as DateTimePickerActivity
                // A tap on the end drawable makes the field editable and opens the keyboard
                if(event.action == MotionEvent.ACTION_UP) {
                    // Index 2 of compoundDrawables is the right-hand drawable; the hit zone is its
                    // width, measured in from the field's right edge.
                    if(event.rawX >= (activity.findViewById<EditText>(R.id.addDateTxt).right - (activity.findViewById<EditText>(R.id.addDateTxt).compoundDrawables[2].bounds.width()))) {
                        activity.findViewById<EditText>(R.id.addDateTxt).isFocusableInTouchMode = true
                        activity.findViewById<EditText>(R.id.addDateTxt).requestFocus()
                        val imm: InputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.showSoftInput(activity.findViewById(R.id.addDateTxt), 1)
                        // Returning true consumes the tap on the drawable, so the view does no
                        // further handling of it.
                        return true
                    }
                }
                return false
            }

            else -> {
                val tracker = target as j_2
                // Taps more than 300 ms apart reset the flag before it is handled
                if (event.action == MotionEvent.ACTION_UP) {
                    val time = System.currentTimeMillis() - tracker.o
                    // A negative gap means the clock moved back, and it clears the flag just as a
                    // long gap does.
                    if (time < 0 || time > 300) tracker.m = false
                    tracker.u()
                    tracker.m = true
                    // The timestamp is taken after u() runs, so the next gap is measured from the
                    // end of this tap's handling.
                    tracker.o = System.currentTimeMillis()
                }
                // The view still gets the event, because this branch never consumes it.
                return false
            }
        }
    }
}
