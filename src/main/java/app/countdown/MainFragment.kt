/*
 * Builds the main menu screen. onActivityCreated starts MobileAds, fills the version label and
 * picks the add item's text from the stored countdown list. It then attaches
 * FragmentActionListener to four items: review with 0, developer apps with 1, apps with 2 and add
 * with 3. Popups requested by those listeners are shown by showPopup, centred over the pager view,
 * and views are looked up through findCachedView, whose cache is emptied in onDestroyView.
 */
package app.countdown

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.countdown2.CountdownPreferences
import app.listeners.AdInitListener
import app.listeners.PopupDismissListener
import com.google.android.gms.ads.MobileAds
import com.sydato.retirementday.R

class MainFragment : Fragment() {
    var prefsManager: CountdownPreferences? = null
    /**
     * Holds views of the current layout only, so entries are valid only while that view exists.
     */
    val viewCache = mutableMapOf<Int, View>()

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    // Looks a view up in the fragment's layout once and keeps it until the view is destroyed
    fun findCachedView(id: Int): View? {
        var cached = viewCache[id]
        if (cached == null) {
            // Before onCreateView or after onDestroyView there is no view, so null is returned;
            // ids that are not found are not cached.
            val root = view ?: return null
            cached = root.findViewById(id)
            if (cached != null) {
                viewCache[id] = cached
            }
        }
        return cached
    }

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View = layoutInflater.inflate(R.layout.fragment_main, container, false)

    fun showPopup(text: String?) {
        // Requires an attached context, since a null context fails the cast to a non-null
        // LayoutInflater.
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(R.layout.pop_up_window, null)
        // Sized to wrap its content; the final true makes the window focusable.
        val popupWindow = PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
        popupWindow.showAtLocation(findCachedView(R.id.pager) as ConstraintLayout?, Gravity.CENTER, 0, 0)
        // The message is filled in after the window is shown.
        popupView.findViewById<TextView>(R.id.message).text = text
        // Touches on the popup go to PopupDismissListener, which is given the window.
        popupView.setOnTouchListener(PopupDismissListener(popupWindow, 1))
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        activity?.let { 
            MobileAds.initialize(it, AdInitListener(1)) 
        }
        // If the package lookup fails, the label keeps its layout text.
        try {
            (findCachedView(R.id.versionId) as TextView).text = "${activity?.getString(R.string.version)}${requireActivity().packageManager.getPackageInfo(requireActivity().packageName, 0).versionName}"
        } catch (e: Exception) {}

        // Requires an attached activity: with none, prefsManager stays null and the next line
        // throws.
        prefsManager = activity?.let { CountdownPreferences(it) }
        prefsManager!!.initialize()
        val savedCountdowns = prefsManager!!.sharedPreferences?.getString("sydato_coutdowns", "")

        // A missing, empty or "[]" list counts as no countdowns and gives YourCountdowns; any
        // other stored text, such as a one-item list, gives YourPurchasedCountdowns.
        if (savedCountdowns == null || savedCountdowns.isEmpty() || savedCountdowns == "[]") {
            (findCachedView(R.id.addId) as AppCompatTextView).text = getString(R.string.YourCountdowns)
        } else {
            (findCachedView(R.id.addId) as AppCompatTextView).text = getString(R.string.YourPurchasedCountdowns)
        }

        (findCachedView(R.id.reviewId) as AppCompatTextView).setOnClickListener(FragmentActionListener(this,
            0))
        (findCachedView(R.id.developersAppsId) as AppCompatTextView).setOnClickListener(FragmentActionListener(this,
            1))
        (findCachedView(R.id.appsId) as AppCompatTextView).setOnClickListener(FragmentActionListener(this,
            2))
        (findCachedView(R.id.addId) as AppCompatTextView).setOnClickListener(FragmentActionListener(this,
            3))
    }
}
