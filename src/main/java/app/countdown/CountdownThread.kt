package app.countdown

import android.os.Handler
import android.os.Looper
import app.timer.TimeHolder

/**
 * Waits out the remaining time, then runs the end-of-countdown steps on the UI thread: the konfetti
 * burst, hiding verySlowTxt and the start arrow, and a countdown refresh a second later.
 */
class CountdownThread(val remaining: TimeHolder, val fragment: CountdownFragment) : Thread() {
    override fun run() {
        try {
            sleep(remaining.millis)
        } catch (e: InterruptedException) {
            return
        }
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            // A fragment that has left its activity meanwhile has no views to update.
            if (fragment.isAdded) {
                ViewUpdateTask(fragment, 3).run()
                ViewUpdateTask(fragment, 4).run()
                ViewUpdateTask(fragment, 5).run()
            }
        }
        // The stored time has whole seconds and only a later second counts as past, so the refresh
        // that shows the end waits one more second.
        handler.postDelayed(ViewUpdateTask(fragment, 2), 1000L)
    }
}
