/*
 * Handles clicks on the business-days screen, branching on the kind passed at construction: 0
 * hides the keyboard and asks the activity to show its date picker, and any other value closes the
 * activity with a fade.
 */
package app.listeners

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.sydato.retirementday.R
import com.sydato.retirementday.activities.BusinessDaysActivity

class BusinessDaysClickListener(val activity: BusinessDaysActivity, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(kind) {
            0 -> {
                // Hide the keyboard before showing the picker
                val imm: InputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(activity.findViewById<TextView>(R.id.editTimeTxt).applicationWindowToken, 0)
                activity.showDatePicker()
            }


            else -> {
                // The transition override comes after finish so that the fades replace the default
                // closing animation.
                activity.finish()
                activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }

        }
    }
}
