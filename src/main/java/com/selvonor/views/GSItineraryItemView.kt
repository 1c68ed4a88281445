/*
 * Renders one itinerary row with its name, date range, destination count, a preview photo of the
 * first destination location, and a circular meter coloured by physical-harm scores. The child
 * views are looked up once in init after the layout is inflated. Every later update goes through
 * the itinerary setter. A photo URL that is not yet known is fetched in a background coroutine and
 * then applied on the UI thread through the hosting Activity. Assigning null stores the value but
 * leaves whatever the row last showed.
 */
package com.selvonor.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.selvonor.R
import com.selvonor.components.GSRoundedImageView
import com.selvonor.models.GSItinerary
import com.selvonor.models.GSLocation
import com.selvonor.models.GSScoreCategory
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.squareup.picasso.Picasso

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * JvmOverloads generates the one-, two- and three-argument constructors, so the view can be built
 * from code or inflated from XML.
 */
class GSItineraryItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val lowestScoreTextView: TextView
    private val highestScoreTextView: TextView
    private val singleScoreTextView: TextView

    private val itineraryNameTextView: TextView
    private val itineraryDatesTextView: TextView
    private val itineraryDestinationsTextView: TextView

    private val scoreMeter: CircularProgressBar
    internal val imagePreview: GSRoundedImageView

    var itinerary: GSItinerary? = null
        set(value) {
            field = value
            if (value != null) {
                // All three score texts are cleared first because the branches below fill only
                // some of them, and a reused row would otherwise keep old numbers.
                lowestScoreTextView.text = null
                highestScoreTextView.text = null
                singleScoreTextView.text = null
                itineraryNameTextView.text = value.name
                itineraryDatesTextView.text = value.friendlyDateRange
                val destCount = value.destinations.size
                // Builds the count label, for example 1 gives "1 destination" while 0 or 3 give "0
                // destinations" or "3 destinations".
                itineraryDestinationsTextView.text = "$destCount destination" + if (destCount == 1) "" else "s"

                // With no destinations, the meter colours are reset and the placeholder image is
                // shown, and the early return skips all photo and score work.
                if (destCount == 0) {
                    scoreMeter.progressBarColorStart = null
                    lowestScoreTextView.text = null
                    scoreMeter.progressBarColorEnd = null
                    highestScoreTextView.text = null
                    imagePreview.setImageDrawable(resources.getDrawable(R.drawable.itinerary_placeholder, null))
                    return
                }

                val locations = value.destinationLocations
                val firstLocation: GSLocation? = if (locations.isNotEmpty()) locations[0] else null
                if (firstLocation != null) {
                    // With no cached URL, getPhotoUrl runs on the IO dispatcher so the lookup
                    // stays off the main thread.
                    if (firstLocation.photoUrl == null) {
                        // Fetch the photo URL in the background, then load it on the UI thread
                        CoroutineScope(Dispatchers.IO).launch {
                            val url = firstLocation.getPhotoUrl()
                            if (url != null) {
                                (context as Activity).runOnUiThread {
                                    // A reused row that now shows another itinerary keeps its own
                                    // photo.
                                    if (itinerary !== value) return@runOnUiThread
                                    Picasso.get().load(url).into(imagePreview)
                                }
                            }
                        }
                    } else {
                        firstLocation.photoUrl?.let { url ->
                            Picasso.get().load(url).into(imagePreview)
                        }
                    }
                }

                // Locations are sorted ascending by compScoreVal, and each is mapped to its
                // PHYSICAL_HARM score, or null if it has none. For compScoreVal 2, 5 and 9, the
                // first entry comes from the 2 location and the last from the 9 location.
                val physicalHarmValues = locations
                        .sortedBy { it.compScoreVal }
                        .map { it.scores.find { s -> s.category == GSScoreCategory.PHYSICAL_HARM } }

                val res = context.resources
                // A single location colours both ends of the meter the same and uses the centre
                // text. If that location has no physical-harm score, nothing is set.
                if (physicalHarmValues.size == 1) {
                    physicalHarmValues.first()?.let { score ->
                        singleScoreTextView.text = score.value.toString()
                        scoreMeter.progressBarColorStart = res.getColor(score.color, null)
                        scoreMeter.progressBarColorEnd = res.getColor(score.color, null)
                    }
                } else {
                    // The ends may be null when a location lacks the category, or when
                    // destinationLocations is empty. In those cases the matching colour and text
                    // are left as they were.
                    val lowestScore = physicalHarmValues.firstOrNull()
                    val highestScore = physicalHarmValues.lastOrNull()
                    lowestScore?.let { scoreMeter.progressBarColorStart = res.getColor(it.color, null) }
                    lowestScore?.let { lowestScoreTextView.text = it.value.toString() }
                    highestScore?.let { scoreMeter.progressBarColorEnd = res.getColor(it.color, null) }
                    highestScore?.let { highestScoreTextView.text = it.value.toString() }
                }
            }
        }

    /**
     * inflate attaches the layout into this LinearLayout, so the findViewById calls must follow
     * it. Assigning the vals here completes them before the setter can use them.
     */
    init {
        inflate(context, R.layout.gs_itinerary_item_view, this)

        lowestScoreTextView = findViewById(R.id.lowestScoreTextView)
        highestScoreTextView = findViewById(R.id.highestScoreTextView)
        singleScoreTextView = findViewById(R.id.singleScoreTextView)

        itineraryNameTextView = findViewById(R.id.itineraryNameTextView)
        itineraryDatesTextView = findViewById(R.id.itineraryDatesTextView)
        itineraryDestinationsTextView = findViewById(R.id.itineraryDestinationsTextView)

        scoreMeter = findViewById(R.id.scoreMeter)
        imagePreview = findViewById(R.id.imagePreview)
    }
}
