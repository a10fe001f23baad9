package app.events

/**
 * Suspend lambda that fetches a value from the owner's service.
 */
class FetchSuspendLambda(private val owner: EventHost) {
    /**
     * Returns whatever the owner's service fetch yields, unchanged.
     */
    suspend operator fun invoke(): Any? {
        return owner.service.fetch()
    }
}
