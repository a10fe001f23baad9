/*
 * Calling the instance suspends while the owner registers the given URI as an attribution trigger.
 */
package app.events

import android.net.Uri
import androidx.privacysandbox.ads.adservices.measurement.MeasurementManager

internal class HandleUriSuspendLambda(
    private val owner: MeasurementManager,
    private val uri: Uri
) {
    suspend operator fun invoke() {
        owner.registerTrigger(uri)
    }
}
