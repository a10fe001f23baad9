package app.countdown

import app.api.ApiWrapper
import app.api.Quote
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Hands a fetched quote to the listener, its author on an indented line below as in the built-in
 * quote. A failed request or an empty answer leaves the stored quote that the tab shows.
 */
class QuoteCallback(val wrapper: ApiWrapper, val listener: QuoteListener) : Callback<Quote> {
    override fun onResponse(call: Call<Quote>, response: Response<Quote>) {
        val body = response.body() ?: return
        val quote = body.quote ?: return
        listener.onQuote(if (body.author.isNullOrEmpty()) quote else "$quote\n                                                ${body.author}")
    }

    override fun onFailure(call: Call<Quote>, t: Throwable) {
    }
}
