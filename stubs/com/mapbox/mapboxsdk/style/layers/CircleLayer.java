// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk), not served here: a circle layer (properties only).
package com.mapbox.mapboxsdk.style.layers;

public class CircleLayer extends Layer {
    public CircleLayer(String id, String sourceId) {
        super(id, sourceId);
    }
}
