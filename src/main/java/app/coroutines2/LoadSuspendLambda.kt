/*
 * Passes the request to TopicsManager.getTopics and returns its result, suspending until the call
 * completes.
 */
package app.coroutines2

import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.TopicsManager

suspend fun loadSuspendLambda(
    topicsManager: TopicsManager,
    request: GetTopicsRequest
) : Any? {
    return topicsManager.getTopics(request)
}
