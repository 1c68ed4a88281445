/*
 * Shows one location as a card with its name, description, the score for the selected category and
 * a photo. Callers push a GSLocation into locationSubject and may push a category into
 * selectedCategorySubject. The two are combined, so a change to either one redraws the card. The
 * photo comes straight from photoUrl when set; otherwise it is looked up on a background thread
 * and loaded only if the card still shows that location.
 */
package com.selvonor.components

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selvonor.R
import com.selvonor.models.GSLocation
import com.selvonor.models.GSScoreCategory
import com.squareup.picasso.Picasso
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GSLocationPreview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val locationNameTextView: TextView
    private val locationDescriptionTextView: TextView
    private val imagePreview: GSRoundedImageView
    val scoreRing: GSScoreRing
    val dragHandle: ImageView
    val delete: ImageView
    val navArrow: ImageView

    /**
     * Holds the current location. Nothing renders until it gets its first value, because
     * combineLatest waits for both subjects to have one.
     */
    internal val locationSubject = BehaviorSubject.create<GSLocation>()
    internal val selectedCategorySubject = BehaviorSubject.create<GSScoreCategory>()

    private val disposables = CompositeDisposable()

    init {
        inflate(context, R.layout.gs_location_preview, this)
        imagePreview = findViewById(R.id.imagePreview)
        locationNameTextView = findViewById(R.id.locationNameTextView)
        locationDescriptionTextView = findViewById(R.id.locationDescriptionTextView)
        scoreRing = findViewById(R.id.scoreRing)
        dragHandle = findViewById(R.id.dragHandle)
        delete = findViewById(R.id.delete)
        navArrow = findViewById(R.id.navArrow)

        // Seeds the category, so the first location pushed renders at once with the physical harm
        // score.
        selectedCategorySubject.onNext(GSScoreCategory.PHYSICAL_HARM)

        Observables.combineLatest(locationSubject, selectedCategorySubject).subscribe { (location, category) ->
            locationNameTextView.text = location.name
            locationDescriptionTextView.text = location.friendlyDescription
            // With no score for this category, the ring and photo keep their previous content,
            // though the name and description are already updated.
            val score = location.scores.find { it.category == category } ?: return@subscribe
            scoreRing.scoreSubject.onNext(score)

            if (location.photoUrl == null) {
                // Look up the photo URL in the background, then load it on the UI thread if the
                // preview still shows this location
                CoroutineScope(Dispatchers.IO).launch {
                    val photoUrl = location.getPhotoUrl()
                    if (photoUrl != null) {
                        (context as Activity).runOnUiThread {
                            // Identity check: if a different location was pushed while the URL was
                            // being fetched, this stale photo is dropped.
                            if (locationSubject.value !== location) return@runOnUiThread
                            Picasso.get()
                                .load(photoUrl)
                                .into(imagePreview)
                        }
                    }
                }
            } else {
                Picasso.get()
                    .load(location.photoUrl!!)
                    .into(imagePreview)
            }
        }
            .addTo(disposables)
    }
}
