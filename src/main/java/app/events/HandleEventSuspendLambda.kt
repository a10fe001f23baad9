/*
 * Wraps one MeasurementManager call as a suspend invokable: calling it registers the URI with the
 * input event as an attribution source.
 */
package app.events

import android.net.Uri
import android.view.InputEvent
import androidx.privacysandbox.ads.adservices.measurement.MeasurementManager

internal class HandleEventSuspendLambda(
    private val owner: MeasurementManager,
    private val uri: Uri,
    private val event: InputEvent
) {
    suspend operator fun invoke() {
        owner.registerSource(uri, event)
    }
}
