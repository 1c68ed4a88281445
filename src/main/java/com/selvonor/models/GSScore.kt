/*
 * Stores one named score as a Realm object and derives its category and display color from the
 * stored fields. API results arrive as APIScore and are copied into a new GSScore by instantiate.
 * The category and color getters recompute from name and value on every read.
 */
package com.selvonor.models

import com.selvonor.R
import io.realm.RealmObject
import java.util.UUID

open class GSScore(

        /**
         * Id of score entity
         */
        var id: String = "",

        /**
         * Name of score
         */
        var name: String = "",

        /**
         * Value of score
         */
        var value: Int = 0,

        /**
         * Explanation string of score
         */
        var explanation: String = ""
) : RealmObject() {

    val category: GSScoreCategory?
        get() {
            return GSScoreCategory.getCaseFromAPIName(this.name)
        }


    internal data class APIScore(var Name: String,
                                 var Score: Int,
                                 var Description: String,
                                 var Title: String,
                                 var CategoryDescription: String)

    val color: Int
        get() {
            // Buckets of ten pick the color: for example, 45 falls in 41..50 and gets scaleFive.
            // Anything unmatched, including negative values and values above 90, gets scaleTen.
            return when (this.value) {
                in 0..10 -> R.color.scaleOne
                in 11..20 -> R.color.scaleTwo
                in 21..30 -> R.color.scaleThree
                in 31..40 -> R.color.scaleFour
                in 41..50 -> R.color.scaleFive
                in 51..60 -> R.color.scaleSix
                in 61..70 -> R.color.scaleSeven
                in 71..80 -> R.color.scaleEight
                in 81..90 -> R.color.scaleNine
                else -> R.color.scaleTen
            }
        }

    companion object {

        internal fun instantiate(data: APIScore): GSScore {
            val newScore = GSScore()
            // A new random UUID is drawn on each call, so converting the same API score twice
            // yields two distinct ids; Title and CategoryDescription are not kept.
            newScore.id = UUID.randomUUID().toString()
            newScore.name = data.Name
            newScore.value = data.Score
            newScore.explanation = data.Description
            return newScore
        }
    }

}
