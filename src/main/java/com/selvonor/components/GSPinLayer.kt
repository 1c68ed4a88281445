/*
 * Builds the Mapbox source and the layers that draw location pins from features carrying score and
 * title properties. All three layers read the single GeoJsonSource by its ID, so they draw only
 * once that source is in the style. Zoom decides what shows: at low zoom only coloured dots
 * appear, and from zoom 13 the pin icon, title and score fade in as the dots fade out.
 */
package com.selvonor.components

import android.content.res.Resources
import com.selvonor.R
import com.mapbox.geojson.FeatureCollection
import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.CircleLayer
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.*
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource

class GSPinLayer(private val featureCollection: FeatureCollection, private val resources: Resources) {

    val source = GeoJsonSource(GEO_JSON_SOURCE_ID, featureCollection)

    fun getIconLayer(): SymbolLayer {
        return SymbolLayer(PIN_LAYER_ID, GEO_JSON_SOURCE_ID).apply {
            // The title sits 27 pixels below the pin anchor, and overlap is allowed so collisions
            // hide no pin or label.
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
                textTranslate(arrayOf(0f, 27f)),
                iconOpacity(getPinOpacityInterpolator()),
                textOpacity(getPinOpacityInterpolator())
            )
        }
    }

    fun getScoreLayer(): SymbolLayer {
        return SymbolLayer(SCORE_LAYER_ID, GEO_JSON_SOURCE_ID).apply {
            // Score text is nudged 3 pixels up, drawn in the background colour, and fades in
            // together with the pin.
            setProperties(
                textField(Expression.get(SCORE_PROP_NAME)),
                textFont(arrayOf("Source Sans Pro SemiBold")),
                textSize(15f),
                textColor(Expression.color(resources.getColor(R.color.backgroundPrimary, null))),
                textTranslate(arrayOf(0f, -3f)),
                textOpacity(getPinOpacityInterpolator())
            )
        }
    }

    fun getDotLayer(): CircleLayer {
        return CircleLayer(DOT_LAYER_ID, GEO_JSON_SOURCE_ID).apply {
            // The inverse of the pin fade: fully opaque up to zoom 12.9 and transparent from 13,
            // so dots and pins never show at full strength together.
            val opacity = Expression.interpolate(
                Expression.linear(), Expression.zoom(),
                Expression.stop(12.9f, 1f),
                Expression.stop(13f, 0f)
            )
            setProperties(
                circleColor(getPinColorSteps()),
                circleRadius(getDotSizeInterpolator()),
                circleOpacity(opacity),
                circleStrokeColor(Expression.color(resources.getColor(R.color.backgroundPrimary, null))),
                circleStrokeWidth(1f),
                circleStrokeOpacity(opacity)
            )
        }
    }

    /**
     * Steps the score into ten colour bands of width 10. A score below 10 gets scaleOne, 45 falls
     * in the 40 band and gets scaleFive, and 90 or more gets scaleTen.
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

    /**
     * Linear fade between zoom 12.9 and 13, so at zoom 12.95 the opacity is 0.5.
     */
    private fun getPinOpacityInterpolator(): Expression {
        return Expression.interpolate(
            Expression.linear(), Expression.zoom(),
            Expression.stop(12.9f, 0.0f),
            Expression.stop(13f, 1f)
        )
    }

    /**
     * Dot radius grows from 4 to 7 between zoom 10.9 and 11 and holds steady outside that range.
     */
    private fun getDotSizeInterpolator(): Expression {
        return Expression.interpolate(
            Expression.linear(), Expression.zoom(),
            Expression.stop(10.9f, 4f),
            Expression.stop(11f, 7f)
        )
    }

    private fun colorStop(stop: Int, color: Int) = Expression.stop(stop, Expression.color(resources.getColor(color, null)))

    /**
     * These IDs differ from the selected layer's, so both sets can live in one style.
     */
    companion object {
        const val GEO_JSON_SOURCE_ID = "PIN_SOURCE"
        const val PIN_LAYER_ID = "PIN_LAYER_ID"
        const val DOT_LAYER_ID = "DOT_LAYER_ID"
        const val SCORE_LAYER_ID = "SCORE_LAYER_ID"
        const val pinIconName = "pin_icon"
        private const val SCORE_PROP_NAME = "score"
    }
}
