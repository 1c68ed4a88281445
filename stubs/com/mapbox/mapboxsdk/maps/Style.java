// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk), not served here: a map style holding its sources and layers
// (bottom to top); nothing is fetched from the style URI and no image is drawn.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;

import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Style {
    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final List<Layer> layers = new ArrayList<>();

    /**
     * The same id replaces the source here; Mapbox throws CannotAddSourceException.
     */
    public void addSource(Source source) {
        sources.put(source.getId(), source);
    }

    public Source getSource(String id) {
        return sources.get(id);
    }

    public void addLayer(Layer layer) {
        layers.add(layer);
    }

    public Layer getLayer(String id) {
        for (Layer layer : layers) {
            if (layer.getId().equals(id)) return layer;
        }
        return null;
    }

    /**
     * The image is dropped here; Mapbox keeps it for icon-image.
     */
    public void addImage(String name, Bitmap bitmap, boolean sdf) {
    }

    public static class Builder {
        public Builder fromUri(String uri) {
            return this;
        }

        Style build() {
            return new Style();
        }
    }
}
