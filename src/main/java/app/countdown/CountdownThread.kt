package app.countdown

import android.os.Handler
import android.os.Looper
import app.timer.TimeHolder

/**
 * Waits out the remaining time, then runs the end-of-countdown steps on the UI thread: the konfetti
 * burst, hiding verySlowTxt and the start arrow, and a countdown refresh.
 */
class CountdownThread(val remaining: TimeHolder, val fragment: CountdownFragment) : Thread() {
    override fun run() {
        try {
            sleep(remaining.millis)
        } catch (e: InterruptedException) {
            return
        }
        Handler(Looper.getMainLooper()).post {
            // A fragment that has left its activity meanwhile has no views to update.
            if (fragment.isAdded) {
                ViewUpdateTask(fragment, 3).run()
                ViewUpdateTask(fragment, 4).run()
                ViewUpdateTask(fragment, 5).run()
                ViewUpdateTask(fragment, 2).run()
            }
        }
    }
}
