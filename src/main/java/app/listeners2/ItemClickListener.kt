/*
 * Handles taps that either open an edit dialog for a countdown list item or navigate from a
 * DaysFragment to another screen. The edit path copies the tapped item's name, time and id into
 * fields on the adapter listener's activity. It then reads those fields back to fill the dialog's
 * title, date and time and to relabel its save button as an update. Both navigation paths use one
 * interstitial gate. If an ad is loaded and firstLaunch is still set, the ad is shown once and a
 * NavigationCallback receives the navigation arguments. Otherwise the screen opens immediately
 * with a slide-up transition.
 */
package app.listeners2

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import app.countdown.DaysFragment
import app.countdown.NavigationCallback
import app.countdown2.CountdownDialog
import app.listeners.PermissionResultHandler
import com.sydato.retirementday.R
import com.sydato.retirementday.activities.BusinessDaysActivity
import com.sydato.retirementday.activities.HomeActivty
import com.sydato.retirementday.activities.PlanningActivity
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.jvm.internal.Ref

// task 0 opens the edit dialog for a countdown item, 1 opens business days, any other value opens planning
class ItemClickListener(val first: Any?, val task: Int, val second: Any?) : View.OnClickListener {

    /**
     * The two arguments are untyped, and each task casts them. A mismatched pair throws
     * ClassCastException on click. Task 0 expects a Ref.ObjectRef holding a CountdownViewHolder
     * plus a CountdownAdapter. Task 1 expects a DaysFragment plus a String. Any other task
     * expects a DaysFragment plus a Ref.IntRef.
     */
    override fun onClick(view: View?) {
        when (task) {
            0 -> {
                // The holder is wrapped in an ObjectRef and read at click time, so a holder
                // assigned after the listener was created is the one used.
                val holderRef = first as Ref.ObjectRef<*>
                val adapter = second as CountdownAdapter
                // The position is read at click time, so a moved row still maps to its item. A row
                // that is being removed reports NO_POSITION, which is -1 and not a valid index.
                val position = (holderRef.element as CountdownViewHolder).bindingAdapterPosition
                // The assertion requires a non-null entry in the adapter's list at this position.
                val item = adapter.items[position]!!
                val activity = adapter.listener.activity
                // These fields are written before the index check, so they stay set even when the
                // method returns early below.
                activity.currentItem = item
                // indexOf compares with equals. A result of -1 means the activity's list holds
                // neither this item nor an equal one.
                val index = activity.countdownItems.indexOf(item)
                activity.selectedTitle = activity.currentItem!!.name
                activity.targetTime = activity.currentItem!!.time
                activity.selectedPosition = activity.currentItem!!.id
                if (index < 0) {
                    println("Weird index?")
                    return
                }
                val dialog = CountdownDialog(activity, false)
                dialog.callback = PermissionResultHandler(activity, 2)
                // The soft input mode is set both before and after show(). The ALWAYS_VISIBLE call
                // after show() replaces this one.
                if (dialog.window != null) {
                    dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
                }
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.show()
                val window = dialog.window
                // The dialog fills the screen's width and fits its height to the content.
                window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                // Clearing these two flags lets the dialog window take focus and connect to the
                // input method, so the keyboard can open for the title field.
                window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                val title = activity.selectedTitle
                val time = activity.targetTime
                val id = activity.selectedPosition
                // The title is appended, and the selection is then moved to the end of the text,
                // so the cursor sits after the prefilled title.
                dialog.titleInput.append(title)
                val input = dialog.titleInput
                input.setSelection(input.text.length)
                // baseId takes selectedPosition, which was set from the item's id, not from its
                // list position.
                dialog.baseId = id
                val context = dialog.activity
                dialog.saveButton.text = context.getString(R.string.update_countdown)
                dialog.cancelButton.text = context.getString(R.string.cancel)
                // The calendar takes the stored epoch millis. Both labels below are formatted from
                // it in the default locale: "h:mm a" gives a 12-hour time with an AM/PM marker,
                // and the date pattern gives an abbreviated month, day and four-digit year.
                dialog.deadline.timeInMillis = time
                val timeFormat = SimpleDateFormat("h:mm a", Locale.getDefault())
                dialog.timeButton.text = timeFormat.format(dialog.deadline.time)
                val dateFormat = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
                dialog.dateButton.text = dateFormat.format(dialog.deadline.time)
                // The title gets focus last, after the window has been made focusable, so the
                // keyboard opens on it.
                dialog.titleInput.requestFocus()
            }
            1 -> {
                val fragment = first as DaysFragment
                val retirementDate = second as String
                // The cast assumes a HomeActivty host; any other host throws ClassCastException on
                // click.
                val hasAd = (fragment.activity as HomeActivty).interstitialAd != null
                if (hasAd) {
                    val interstitialAd = (fragment.activity as HomeActivty).interstitialAd!!
                    val firstLaunch = (fragment.activity as HomeActivty).firstLaunch
                    if (hasAd && firstLaunch) {
                        interstitialAd.show(fragment.requireActivity())
                        (fragment.activity as HomeActivty).firstLaunch = false
                        // NavigationCallback receives the date string and code 0 here, and the
                        // year ref and code 1 on the planning path.
                        interstitialAd.fullScreenContentCallback = NavigationCallback(fragment, retirementDate, 0)
                    } else {
                        fragment.startActivity(Intent(fragment.activity, BusinessDaysActivity::class.java).apply {
                            // The date string is passed unchanged under "date".
                            putExtra("date", retirementDate)
                        })
                        fragment.activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                    }
                } else {
                    fragment.startActivity(Intent(fragment.activity, BusinessDaysActivity::class.java).apply {
                        putExtra("date", retirementDate)
                    })
                    fragment.activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                }
            }
            else -> {
                val fragment = first as DaysFragment
                // The IntRef's element is read at click time, so a value set after the listener
                // was created is the one sent.
                val yearsLeft = second as Ref.IntRef
                val hasAd = (fragment.activity as HomeActivty).interstitialAd != null
                if (hasAd) {
                    val interstitialAd = (fragment.activity as HomeActivty).interstitialAd!!
                    val firstLaunch = (fragment.activity as HomeActivty).firstLaunch
                    if (hasAd && firstLaunch) {
                        interstitialAd.show(fragment.requireActivity())
                        (fragment.activity as HomeActivty).firstLaunch = false
                        interstitialAd.fullScreenContentCallback = NavigationCallback(fragment, yearsLeft, 1)
                    } else {
                        fragment.startActivity(Intent(fragment.activity, PlanningActivity::class.java).apply {
                            // The year count is sent as a String; for example, an element of 12
                            // becomes "12", so the receiving screen must parse it.
                            putExtra("yearnumber", yearsLeft.element.toString())
                        })
                        fragment.activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                    }
                } else {
                    fragment.startActivity(Intent(fragment.activity, PlanningActivity::class.java).apply {
                        putExtra("yearnumber", yearsLeft.element.toString())
                    })
                    fragment.activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                }
            }
        }
    }
}
