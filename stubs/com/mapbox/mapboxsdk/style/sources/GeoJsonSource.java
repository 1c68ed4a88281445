// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk), not served here: a source holding a GeoJSON feature
// collection, which the map's feature queries read.
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.geojson.FeatureCollection;

public class GeoJsonSource extends Source {
    private FeatureCollection featureCollection;

    public GeoJsonSource(String id, FeatureCollection featureCollection) {
        super(id);
        this.featureCollection = featureCollection;
    }

    public void setGeoJson(FeatureCollection featureCollection) {
        this.featureCollection = featureCollection;
    }

    /**
     * Mapbox has no such getter; it reads data back through querySourceFeatures.
     */
    public FeatureCollection getFeatureCollection() {
        return featureCollection;
    }
}
