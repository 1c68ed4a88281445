/*
 * Wraps a FeatureCollection in a GeoJSON source with a fixed ID and builds a line layer that reads
 * from that ID, drawn with round joins, width 5 and brandPrimary color.
 */
package com.selvonor.components

import android.content.res.Resources
import com.selvonor.R
import com.mapbox.geojson.FeatureCollection
import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.LineLayer
import com.mapbox.mapboxsdk.style.layers.Property
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource

class GSLineLayer(private val featureCollection: FeatureCollection, private val resources: Resources) {
    val source = GeoJsonSource(GEO_JSON_SOURCE_ID, featureCollection)

    /**
     * Each read builds a new LineLayer with the same LAYER_ID.
     */
    val lineLayer: LineLayer
        get() = LineLayer(LAYER_ID, GEO_JSON_SOURCE_ID).withProperties(
                PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
                PropertyFactory.lineWidth(5F),
                PropertyFactory.lineColor(Expression.color(resources.getColor(R.color.brandPrimary, null)))
        )

    companion object {
        // The layer finds its data only by this ID, so the source must be in the map style under
        // this name.
        const val GEO_JSON_SOURCE_ID = "LINE_SOURCE"
        const val LAYER_ID = "LINE_LAYER_ID"
    }
}
