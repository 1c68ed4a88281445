/*
 * Builds the source and layers for highlighted pins, using the same score colour bands and text
 * placement as GSPinLayer but under separate IDs. It has no dot layer and no zoom-based opacity,
 * so selected pins and their labels stay visible at every zoom.
 */
package com.selvonor.components

import android.content.res.Resources
import com.selvonor.R
import com.mapbox.geojson.FeatureCollection
import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.*
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource

class GSPinLayerSelected(private val featureCollection: FeatureCollection, private val resources: Resources) {

    val source = GeoJsonSource(GEO_JSON_SOURCE_ID, featureCollection)

    /**
     * The pin icon is looked up by name in the style and tinted by score band, with the title
     * drawn 27 pixels below and overlap allowed.
     */
    fun getIconLayer(): SymbolLayer {
        return SymbolLayer(PIN_LAYER_ID, GEO_JSON_SOURCE_ID).apply {
            setProperties(
                iconImage(pinIconName),
                iconColor(getPinColorSteps()),
                textField(Expression.get("title")),
                textColor(Expression.color(resources.getColor(R.color.textPrimary, null))),
                textHaloWidth(1f),
                textHaloColor(Expression.color(resources.getColor(R.color.backgroundPrimary, null))),
                textFont(arrayOf("Source Sans Pro SemiBold")),
                iconAllowOverlap(true),
                textAllowOverlap(true),
                textTranslate(arrayOf(0f, 27f))
            )
        }
    }

    /**
     * Score text is in the background colour and moved 3 pixels up, with no fade, so it shows at
     * any zoom.
     */
    fun getScoreLayer(): SymbolLayer {
        return SymbolLayer(SCORE_LAYER_ID, GEO_JSON_SOURCE_ID).apply {
            setProperties(
                textField(Expression.get(SCORE_PROP_NAME)),
                textFont(arrayOf("Source Sans Pro SemiBold")),
                textSize(15f),
                textColor(Expression.color(resources.getColor(R.color.backgroundPrimary, null))),
                textTranslate(arrayOf(0f, -3f))
            )
        }
    }

    /**
     * Ten bands of width 10 on the score property; for example, 72 maps to scaleEight.
     */
    private fun getPinColorSteps(): Expression {
        return Expression.step(Expression.get(SCORE_PROP_NAME),
            Expression.color(resources.getColor(R.color.scaleOne, null)),
            colorStop(10, R.color.scaleTwo),
            colorStop(20, R.color.scaleThree),
            colorStop(30, R.color.scaleFour),
            colorStop(40, R.color.scaleFive),
            colorStop(50, R.color.scaleSix),
            colorStop(60, R.color.scaleSeven),
            colorStop(70, R.color.scaleEight),
            colorStop(80, R.color.scaleNine),
            colorStop(90, R.color.scaleTen))
    }

    private fun colorStop(stop: Int, color: Int) = Expression.stop(stop, Expression.color(resources.getColor(color, null)))

    /**
     * These IDs differ from GSPinLayer's, so both sources and their layers can be added to one
     * style without a name clash.
     */
    companion object {
        const val GEO_JSON_SOURCE_ID = "SELECTED_PIN_SOURCE"
        const val PIN_LAYER_ID = "SELECTED_PIN_LAYER_ID"
        const val SCORE_LAYER_ID = "SELECTED_SCORE_LAYER_ID"
        const val pinIconName = "pin_icon"
        private const val SCORE_PROP_NAME = "score"
    }
}
