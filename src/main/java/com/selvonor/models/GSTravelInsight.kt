/*
 * Turns nullable Firestore-shaped records into a validated travel insight and maps advisory scores
 * to color resource ids. Sources are reordered so the one named "United States Government" comes
 * first. The color getters and the factory share no state beyond the instance's fields.
 */
package com.selvonor.models

import com.selvonor.R
import java.util.UUID

data class GSTravelInsight(
    val countryCode: String,
    val advisoryScore: Double,
    val status: String,
    val sources: MutableList<GSAdvisorySource>
) {

    data class GSAdvisorySource(
        val id: String,
        val sourceCountry: String,
        val sourceLink: String,
        val advisoryScore: Int
    ) {

        /**
         * Branches are checked in order, so a score of 2 gives scaleTen, 3 gives scaleFive, 4
         * gives scaleThree and 5 or more gives scaleOne.
         */
        val color: Int
            get() {
                return when {
                    advisoryScore < 3 -> R.color.scaleTen
                    advisoryScore < 4 -> R.color.scaleFive
                    advisoryScore < 5 -> R.color.scaleThree
                    advisoryScore > 4 -> R.color.scaleOne
                    else -> R.color.scaleTen
                }
            }

    }

    val color: Int
        get() {
            // Uses the same thresholds as the per-source color, applied to the overall Double
            // score. For example, 3.5 gives scaleFive.
            return when {
                advisoryScore < 3.0 -> R.color.scaleTen
                advisoryScore < 4.0 -> R.color.scaleFive
                advisoryScore < 5.0 -> R.color.scaleThree
                advisoryScore > 4.0 -> R.color.scaleOne
                else -> R.color.scaleTen
            }
        }

    /**
     * All fields are nullable with defaults, so the class has a no-argument constructor, as
     * Firestore object mapping needs.
     */
    data class FirestoreData(
        val country_code: String? = null,
        val summary: DataSummaryFirestoreData? = null,
        val details: List<SourceFirestoreData>? = null
    )

    data class DataSummaryFirestoreData(
        val score: Double? = null,
        val status: String? = null
    )

    data class SourceFirestoreData(
        val source: String? = null,
        val source_link: String? = null,
        val score: Int? = null
    )

    companion object {
        /**
         * Returns null if the summary, score, status, details list or country code is missing. A
         * detail entry missing any field is dropped instead. Each source gets a fresh random id,
         * so two calls on the same data produce unequal insights.
         */
        internal fun instantiate(data: FirestoreData): GSTravelInsight? {
            // SUM DATA
            val summaryData = data.summary ?: return null
            val overallAdvisoryScore = summaryData.score ?: return null
            val status = summaryData.status ?: return null

            // SOURCES
            val sourcesList = data.details?.filter { v ->
                v.source != null && v.source_link != null && v.score != null
            } ?: return null

            // COUNTRY CODE
            val countryCode = data.country_code ?: return null

            // Assign Values
            val sources = sourcesList.map { v -> GSAdvisorySource(UUID.randomUUID().toString(), v.source!!, v.source_link!!, v.score!!) }
            val insight = GSTravelInsight(countryCode, overallAdvisoryScore, status, sources.toMutableList())

            // Move the United States Government source to the front of the list
            val usIndex = sources.indexOfFirst { source -> source.sourceCountry.toLowerCase() == "United States Government".toLowerCase() }

            // Index 0 needs no move and -1 means no match. At index 2, that item is removed and
            // reinserted at 0, and the earlier items shift right by one.
            if (usIndex > 0) {
                val foundItem = insight.sources[usIndex]
                insight.sources.removeAt(usIndex)
                insight.sources.add(0, foundItem)
            }

            return insight
        }
    }

}
