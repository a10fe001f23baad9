package app.events

import android.net.Uri
import android.view.InputEvent

internal class HandleEventSuspendLambda(
    private val owner: EventHost,
    private val uri: Uri,
    private val event: InputEvent
) {
    suspend operator fun invoke() {
        // Suspends until the service has handled the event for this uri.
        owner.service.handleEvent(uri, event)
    }
}
