package app.coroutines2

import app.requests.LoadRequest

/**
 * Returns the loader's result for request unchanged. Nothing here catches a failure from load.
 */
suspend fun loadSuspendLambda(
    viewModel: LoaderHolder,
    request: LoadRequest
) : Any? {
    return viewModel.loader.load(request)
}
