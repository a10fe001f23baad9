/*
 * Handles touches on the date-time picker screen. Only kind 0 does anything: a tap on the title
 * field's end drawable makes the field editable. Every other touch is returned unhandled, so
 * normal processing goes on.
 */
package app.listeners

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.sydato.retirementday.R
import com.sydato.retirementday.activities.DateTimePickerActivity

class TouchListener(val target: Any, val kind: Int) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when(kind) {
            0 -> {
                val activity = target as DateTimePickerActivity
                // A tap on the end drawable makes the field editable and opens the keyboard
                if(event.action == MotionEvent.ACTION_UP) {
                    // Index 2 of compoundDrawables is the right drawable, and the hit zone reaches
                    // back its width from the field's right edge; with right 1000 and a 64-pixel
                    // icon, releases at rawX 936 or more count.
                    if(event.rawX >= (activity.findViewById<EditText>(R.id.titleEditText).right - (activity.findViewById<EditText>(R.id.titleEditText).compoundDrawables[2].bounds.width()))) {
                        activity.findViewById<EditText>(R.id.titleEditText).isFocusableInTouchMode = true
                        activity.findViewById<EditText>(R.id.titleEditText).requestFocus()
                        val imm: InputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.showSoftInput(activity.findViewById(R.id.titleEditText), InputMethodManager.SHOW_IMPLICIT)
                        return true
                    }
                }
                return false
            }

            else -> return false
        }
    }
}
