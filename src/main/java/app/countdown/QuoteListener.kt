package app.countdown

import android.view.View
import android.widget.TextView
import com.sydato.retirementday.R

/**
 * Shows a fetched quote on the count tab and keeps it under "last_quote" for the next 12 hours.
 */
class QuoteListener(val fragment: CountdownFragment) {
    fun onQuote(quote: String) {
        fragment.lastQuote = quote
        fragment.prefsManager?.putString("last_quote", quote)
        // The view is gone when the answer arrives after the tab was left.
        (fragment.findCachedView(R.id.quoteId) as TextView?)?.apply {
            text = quote
            visibility = View.VISIBLE
        }
    }
}
