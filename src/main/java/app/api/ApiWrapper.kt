package app.api

import android.content.Context
import androidx.core.content.ContextCompat
import com.sydato.retirementday.R
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET

/**
 * The one Retrofit client of the quote server, whose base URL is the quote_server_url string.
 * Answers are delivered on the main thread.
 */
class ApiWrapper private constructor(context: Context) {
    val service: QuoteService = Retrofit.Builder()
        .baseUrl(context.getString(R.string.quote_server_url))
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor(ContextCompat.getMainExecutor(context))
        .build()
        .create(QuoteService::class.java)

    companion object {
        private var instance: ApiWrapper? = null

        @JvmStatic
        fun getInstance(context: Context): ApiWrapper =
            instance ?: ApiWrapper(context.applicationContext).also { instance = it }
    }
}

interface QuoteService {
    @GET("quote")
    fun getQuote(): Call<Quote>
}

/**
 * The server's JSON answer: {"quote": "...", "author": "..."}.
 */
class Quote(val quote: String?, val author: String?)
