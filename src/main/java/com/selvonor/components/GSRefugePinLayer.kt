/*
 * Builds the Mapbox pieces for refuge pins: a GeoJSON source that wraps the given features, and a
 * symbol layer tied to that source by its id. The layer draws the pin_icon image tinted in the
 * brand color, shifted slightly up, and labels each pin with its feature's title property. The
 * style must hold a source with this id and an image under this name for the layer to show
 * anything.
 */
package com.selvonor.components

import android.content.res.Resources

import com.selvonor.R
import com.mapbox.geojson.FeatureCollection
import com.mapbox.mapboxsdk.style.expressions.Expression.color
import com.mapbox.mapboxsdk.style.expressions.Expression.get
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource

/**
 * The source is built once, at construction, but every call to getPinLayer returns a new layer, so
 * a caller should add the layer only once.
 */
class GSRefugePinLayer(private val featureCollection: FeatureCollection, private val resources: Resources) {

    companion object {
        const val GEO_JSON_SOURCE_ID = "REFUGE_PIN_SOURCE"
        const val PIN_LAYER_ID = "REFUGE_PIN_LAYER_ID"
        /**
         * Each feature's title property supplies its label text; a feature without it gets no
         * label.
         */
        const val TITLE_PROP_NAME = "title"
        /**
         * This names an image that must already be registered in the map style; this class does
         * not add it.
         */
        const val pinIconName = "pin_icon"
    }


    // GeoJSON source holding the refuge pins
    val source = GeoJsonSource(GEO_JSON_SOURCE_ID, featureCollection)

    // Get pin layer
    fun getPinLayer() = SymbolLayer(PIN_LAYER_ID, GEO_JSON_SOURCE_ID).withProperties(
            PropertyFactory.iconImage(pinIconName),
            PropertyFactory.iconColor(color(resources.getColor(R.color.brandPrimary, null))),
            PropertyFactory.iconTranslate(arrayOf(0f, -3.0f)),
            PropertyFactory.textField(get(TITLE_PROP_NAME)),
            PropertyFactory.textColor(color(resources.getColor(R.color.backgroundPrimary, null))),
            PropertyFactory.textFont(arrayOf("Source Sans Pro SemiBold")),
            PropertyFactory.iconAllowOverlap(true),
            PropertyFactory.textAllowOverlap(true),
            PropertyFactory.textTranslate(arrayOf(0f, -5.0f))
    )
}
