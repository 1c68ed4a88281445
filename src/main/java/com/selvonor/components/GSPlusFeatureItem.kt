/*
 * A row view that shows one plan feature: its name, its description and a check mark. Assigning
 * planFeature rewrites all three views, and the check shows only for basic features. The setter
 * works only after init has inflated the layout and looked up the views.
 */
package com.selvonor.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.selvonor.R

class GSPlusFeatureItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * isBasicFeature defaults to false, so the check mark stays hidden unless a caller sets it.
     */
    data class PlanFeature(val name: String, val description: String, val isBasicFeature: Boolean = false)

    private var featureName: TextView
    private var featureDescription: TextView
    private var basicFeatureCheck: ImageView

    var planFeature: PlanFeature? = null
        set(value) {
            field = value

            // A null feature and a non-basic feature both hide the check with INVISIBLE rather
            // than GONE, so the icon keeps its space in the layout.
            basicFeatureCheck.visibility = if (field?.isBasicFeature == true) View.VISIBLE else View.INVISIBLE

            featureName.text = value?.name
            featureDescription.text = value?.description
        }

    init {
        View.inflate(context, R.layout.gs_plus_feature_item, this)

        featureName = findViewById(R.id.featureName)
        featureDescription = findViewById(R.id.featureDescription)
        basicFeatureCheck = findViewById(R.id.basicFeatureCheck)
    }
}
