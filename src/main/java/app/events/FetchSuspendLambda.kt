package app.events

import androidx.privacysandbox.ads.adservices.measurement.MeasurementManager

/**
 * Suspend lambda that fetches a value from the owner's service.
 */
class FetchSuspendLambda(private val owner: MeasurementManager) {
    /**
     * Returns whatever the owner's service fetch yields, unchanged.
     */
    suspend operator fun invoke(): Any? {
        return owner.getMeasurementApiStatus()
    }
}
