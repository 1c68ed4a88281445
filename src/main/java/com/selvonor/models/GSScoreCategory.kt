/*
 * Defines the seven safety score categories and maps each one to a stable id, preference keys,
 * display strings, an icon and the name the scoring API uses. Label and description are read first
 * from shared preferences and fall back to built-in text, so they change once
 * updateCategoryDetails has cached API values under nameKey and descriptionKey. getCaseFromAPIName
 * turns an incoming API name back into a category. MainActivity.sharedPreferences must be set up
 * before label, description or the update callback is used.
 */
package com.selvonor.models

import android.util.Log
import com.selvonor.MainActivity
import com.selvonor.R
import com.google.gson.Gson
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

enum class GSScoreCategory {
    NIGHTTIME,
    PHYSICAL_HARM,
    THEFT,
    POLITICAL_FREEDOMS,
    HEALTH_MEDICINE,
    LGBTQ,
    WOMENS;

    /**
     * Each case has its own id. nameKey and descriptionKey are built from it, so changing a value
     * leaves any text already cached under the old key unread.
     */
    val id: String
        get() {
            return when (this) {
                NIGHTTIME -> "nighttime"
                PHYSICAL_HARM -> "physicalHarm"
                THEFT -> "theft"
                POLITICAL_FREEDOMS -> "politicalFreedoms"
                HEALTH_MEDICINE -> "healthMedicine"
                LGBTQ -> "lgbtq"
                WOMENS -> "womens"
            }
        }

    val label: String
        get() {
            // A cached title, stored by updateCategoryDetails under a key such as NAME_theft, wins
            // over the built-in text. A cached empty string is still returned because only null
            // falls through.
            val labelFromAPI: String? = MainActivity.sharedPreferences.getString(this.nameKey, null)
            if (labelFromAPI !== null) return labelFromAPI
            return when (this) {
                NIGHTTIME -> "Nighttime Safety"
                PHYSICAL_HARM -> "Physical Safety"
                THEFT -> "Theft"
                POLITICAL_FREEDOMS -> "Basic Freedoms"
                HEALTH_MEDICINE -> "Health & Medical"
                LGBTQ -> "LGBTQ+ Safety"
                WOMENS -> "Women's Safety"
            }
        }

    val description: String
        get() {
            // Same lookup as label, but against DESCRIPTION_ plus the id, for example
            // DESCRIPTION_healthMedicine.
            val descFromAPI: String? = MainActivity.sharedPreferences.getString(this.descriptionKey, null)
            if (descFromAPI !== null) return descFromAPI
            return when (this) {
                NIGHTTIME -> "Overall Safety experienced from dusk to dawn"
                PHYSICAL_HARM -> "Safety from all forms of physical harm"
                THEFT -> "Safety from loss of personal or community property by force or other non-forceful means"
                POLITICAL_FREEDOMS -> "Safety from arbitrary detention, discriminatory laws, oppressive restrictions, or lack of due process"
                HEALTH_MEDICINE -> "Safety from the effects of inadequate access to medical care, deficient local hygiene, and water or air contamination"
                LGBTQ -> "Safety from all forms of mistreatment, discrimination, and violence committed against LGBTQ+ persons or groups"
                WOMENS -> "Safety from all forms of mistreatment, unwanted attention, and violence committed against persons who identify as female"
            }
        }

    val iconResId: Int
        get() {
            return when (this) {
                NIGHTTIME -> R.drawable.category_nighttime
                PHYSICAL_HARM -> R.drawable.category_physical
                THEFT -> R.drawable.category_theft
                POLITICAL_FREEDOMS -> R.drawable.category_freedoms
                HEALTH_MEDICINE -> R.drawable.category_medical
                LGBTQ -> R.drawable.category_lgbtq
                WOMENS -> R.drawable.category_women
            }
        }

    val nameKey: String
        get() = "NAME_${this.id}"
    val descriptionKey: String
        get() = "DESCRIPTION_${this.id}"

    /**
     * This must equal the Name field the API sends exactly, because updateCategoryDetails matches
     * scores by plain equality on it. Lowercased and stripped, each value gives the string
     * getCaseFromAPIName accepts; for example, Health & Medical becomes healthmedical.
     */
    val apiName: String
        get() {
            return when (this) {
                NIGHTTIME -> "Nightime"
                PHYSICAL_HARM -> "Physical Harm"
                THEFT -> "Theft"
                POLITICAL_FREEDOMS -> "Political Freedoms"
                HEALTH_MEDICINE -> "Health & Medical"
                LGBTQ -> "LGBTQ"
                WOMENS -> "Women's Safety"
            }
        }

    val shortenedName: String
        get() {
            return when (this) {
                NIGHTTIME -> "Nightime"
                PHYSICAL_HARM -> "Physical"
                THEFT -> "Theft"
                POLITICAL_FREEDOMS -> "Freedoms"
                HEALTH_MEDICINE -> "Health"
                LGBTQ -> "LGBTQ+"
                WOMENS -> "Women's"
            }
        }

    companion object {

        // Matches the API name after lowercasing and stripping everything but letters
        fun getCaseFromAPIName(name: String): GSScoreCategory? {
            // Example: Women's Safety lowercases to women's safety, then the apostrophe and space
            // are removed, giving womenssafety and so WOMENS.
            val apiName = "[^a-z]".toRegex().replace(name.toLowerCase(), "")

            return when (apiName) {
                "physicalharm" -> PHYSICAL_HARM
                "womenssafety" -> WOMENS
                "healthmedical" -> HEALTH_MEDICINE
                "lgbtq" -> LGBTQ
                "theft" -> THEFT
                "nightime" -> NIGHTTIME
                "politicalfreedoms" -> POLITICAL_FREEDOMS
                else -> {
                    // An unknown name gives null instead of throwing, so callers must handle a
                    // missing category.
                    null
                }
            }
        }

        // Fetches category titles and descriptions from the API and caches them in shared preferences
        fun updateCategoryDetails() {
            // This is the base query. The user fields below are appended only when they are
            // present, so a signed-out user, or one with no profile data, sends this query alone.
            var query: String = "${GSLocation.selvonorUrl}/score/?bbox=[0,0,0,0]&mode=safety&access_token=YOUR_ACCESS_TOKEN"
            val currentUser: GSUser? = GSUser.currentUser
            if (currentUser !== null) {
                currentUser.gender?.let {
                    query += "&gender=${it.toLowerCase()}"
                }
                currentUser.birthYear?.let {
                    query += "&birth=${it}"
                }
                currentUser.citizenship?.let {
                    query += "&citizenship=${it}"
                }
                // The primary language goes first. With en and fr the parameter becomes
                // languages=[en, fr], since joinToString separates items with a comma and a space.
                val languages = mutableListOf<String>()
                currentUser.primaryLanguage?.let {
                    languages.add(it)
                }
                currentUser.secondaryLanguage?.let {
                    languages.add(it)
                }
                if (languages.isNotEmpty()) {
                    query += "&languages=${languages.joinToString(prefix = "[", postfix = "]")}"
                }
            }

            val gson = Gson()
            val request = Request.Builder()
                .url(query)
                .build()

            val client = OkHttpClient()
            // enqueue runs the request off the calling thread and returns at once. Cached labels
            // therefore update only some time after this function returns, and the callbacks run
            // on an OkHttp worker thread.
            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    val locationResponse: String? = response.body()?.string()
                    try {
                        val parsedResponse: GSLocation.GetLocationsResponse = gson.fromJson(locationResponse ?: "", GSLocation.GetLocationsResponse::class.java)
                        // Only the first feature's scores are used. If there are no features,
                        // nothing is cached and any existing values stay.
                        if (parsedResponse.features == null || parsedResponse.features!!.size < 1) {
                            return
                        }
                        val scores: Array<GSScore.APIScore> = parsedResponse.features!![0].properties.scores
                        val sp = MainActivity.sharedPreferences
                        for (score in scores) {
                            // Matching uses exact apiName equality, so a Name that differs in case
                            // or punctuation is skipped here even though getCaseFromAPIName would
                            // accept it. Scores with no matching category are ignored.
                            val cat: GSScoreCategory? = GSScoreCategory.values().find {
                                it.apiName == score.Name
                            }
                            if (cat !== null) {
                                // Each matched category writes its title and description together
                                // in one apply, which saves asynchronously.
                                val editor = sp.edit()
                                editor.putString(cat.nameKey, score.Title)
                                editor.putString(cat.descriptionKey, score.CategoryDescription)
                                editor.apply()
                            }
                        }

                    } catch (err: Throwable) {
                        // Any parse or data error is logged and ends the loop. Categories written
                        // before the error keep their new values.
                        Log.e("GSScoreCategory", "$err")
                    }
                }

                override fun onFailure(call: Call, e: IOException) {}
            })
        }
    }
}
