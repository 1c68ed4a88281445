/*
 * Fetches personalization choices from the server's options endpoint and turns them into simple
 * id/name pairs. The companion's suspend function builds the request URL from
 * GSLocation.selvonorUrl, runs the call and parses the body with Gson into the private response
 * types. It then maps the first array element into a GSOptionResults. Any exception, including the
 * explicit errors for an empty array or missing lists, resumes the caller with that exception
 * instead of a result.
 */
package com.selvonor.models

import android.util.Log
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

data class GSPersonalizeOption(val id: String, val name: String) {
    companion object {
        private val client = OkHttpClient()
        private val gson = Gson()

        internal suspend fun getPersonalizeOptions(): GSOptionResults = suspendCoroutine { continuation ->
            try {
                val url = "${GSLocation.selvonorUrl}/options/?" +
                        "&access_token=YOUR_ACCESS_TOKEN"
                val request = Request.Builder()
                        .url(url)
                        .build()

                val response = client.newCall(request).execute()
                val jsonString = response.body()?.string() ?: ""
                Log.d("GSPersonalizeOption", jsonString)
                val jsonResponseArray = gson.fromJson(jsonString, Array<OptionsResponse>::class.java)
                if (jsonResponseArray.isEmpty()) {
                    throw Error("Problem getting personalization options")
                }
                val jsonResponse = jsonResponseArray[0]
                if (jsonResponse.languages == null ||
                        jsonResponse.nationalities == null) {
                    throw Error("Problem getting personalization options")
                }
                // A language becomes id = name and name = name_local; entries lacking either field
                // are dropped rather than failing the whole request.
                val languages = jsonResponse.languages.filter { it.name != null && it.name_local != null }.map {
                    GSPersonalizeOption(id = it.name!!, name = it.name_local!!)
                }
                val nationalities = jsonResponse.nationalities!!.filter {
                    it.alpha_2_code != null && it.nationality != null
                }.map {
                    // Nationalities use alpha_2_code as id and the nationality text as display
                    // name, with the same dropping rule.
                    GSPersonalizeOption(id = it.alpha_2_code!!, name = it.nationality!!)
                }

                val results = GSOptionResults(languages = languages, nationalities = nationalities)
                continuation.resume(results)
            } catch (e: Throwable) {
                continuation.resumeWithException(e)
            }
        }
    }

    private data class OptionsNationality(val nationality: String?, val alpha_2_code: String?)
    private data class OptionsLanguage(val name_local: String?, val name: String?)
    /**
     * These fields are nullable because Gson leaves absent JSON keys as null, which the checks
     * above rely on.
     */
    private data class OptionsResponse(val languages: MutableList<OptionsLanguage>?,
                               var nationalities: MutableList<OptionsNationality>?)
}
