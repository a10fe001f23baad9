/*
 * A Runnable applies one view change to a countdown fragment, picked by a task code fixed at
 * construction, so a caller can post or schedule the same change again and again. Codes 0 and 4
 * show and hide the verySlowTxt view. Codes 1 and 2 call the fragment's showAnimation and
 * updateCountdown, but only while the fragment is attached. Code 3 starts a confetti stream, and
 * any other code hides the start arrow.
 */
package app.countdown

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sydato.retirementday.R
import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size

class ViewUpdateTask(val fragment: CountdownFragment, val task: Int) : Runnable {
    override fun run() {
        when(task) {
            0 -> {
                (fragment.findCachedView(R.id.verySlowTxt) as TextView).apply {
                    visibility=View.VISIBLE
                }
            }
            1 -> {
                fragment.apply {
                    // Runs only while the fragment is added.
                    if (isAdded)
                        showAnimation()
                }
            }
            2 -> {
                fragment.apply {
                    if (isAdded)
                        updateCountdown()
                }
            }
            3 -> {
                val viewKonfetti = fragment.findCachedView(R.id.konfettiView) as KonfettiView
                // This emits 400 particles per second for 15 seconds. Each particle lives 2
                // seconds and fades out, heading anywhere from 0 to 359 degrees.
                viewKonfetti.build()
                    .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
                    .setDirection(0.0, 359.0)
                    .setSpeed(1f, 5f)
                    .setFadeOutEnabled(true)
                    .setTimeToLive(2000L)
                    .addShapes(Shape.Square, Shape.Circle)
                    .addSizes(Size(12))
                    .streamFor(400, 15000L)
            }
            4 -> {
                (fragment.findCachedView(R.id.verySlowTxt) as TextView).apply {
                    visibility=View.GONE
                }
            }
            else -> {
                // The cast is to a nullable type, so a missing arrow view is skipped. Codes 0, 3
                // and 4 cast to non-null types and throw if their view is absent.
                val startArrowView = fragment.findCachedView(R.id.startArrowView) as ImageView?
                startArrowView?.visibility = View.GONE
            }
        }
    }
}
