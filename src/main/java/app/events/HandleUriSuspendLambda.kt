package app.events

import android.net.Uri

internal class HandleUriSuspendLambda(
    private val owner: EventHost,
    private val uri: Uri
) {
    suspend operator fun invoke() {
        // Suspends until the service has handled the uri.
        owner.service.handleUri(uri)
    }
}
