// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk), not served here: the map's camera, style, listeners and
// feature queries, without a renderer. The camera moves at once and the idle listeners are then called from the main
// looper; queries look at the GeoJSON features of the named layers' sources through the projection.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.List;

public final class MapboxMap {
    /** How far from a queried screen point (in px, on each axis) a feature still counts as under it. */
    private static final float TOUCH_SLOP = 20f;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        boolean onMapClick(LatLng point);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnCameraIdleListener> idleListeners = new ArrayList<>();
    private final List<OnMapClickListener> clickListeners = new ArrayList<>();
    private final MapView view;
    private final Projection projection;
    private final UiSettings uiSettings = new UiSettings();
    private final LocationComponent locationComponent = new LocationComponent();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
    private Style style;
    private boolean idlePending;

    MapboxMap(MapView view) {
        this.view = view;
        projection = new Projection(this, view);
    }

    /** The style loads later on the main looper; the first idle follows it, as the map's first frame would. */
    public void setStyle(Style.Builder builder, Style.OnStyleLoaded callback) {
        style = null;
        mainHandler.post(() -> {
            if (view.isGone()) return;
            style = builder.build();
            if (callback != null) callback.onStyleLoaded(style);
            cameraMoved();
        });
    }

    public Style getStyle() {
        return style;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    /**
     * durationMs is ignored here and in easeCamera: the camera jumps at once and idle is posted,
     * while Mapbox animates over that many milliseconds.
     */
    public void animateCamera(CameraUpdate update, int durationMs) {
        move(update);
    }

    public void easeCamera(CameraUpdate update, int durationMs) {
        move(update);
    }

    private void move(CameraUpdate update) {
        cameraPosition = update.getCameraPosition(this);
        cameraMoved();
    }

    /** Moves made before the idle call runs share one idle call, as moves cut short by newer ones do. */
    private void cameraMoved() {
        if (idlePending) return;
        idlePending = true;
        mainHandler.post(() -> {
            idlePending = false;
            for (OnCameraIdleListener listener : new ArrayList<>(idleListeners)) listener.onCameraIdle();
        });
    }

    public void addOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListeners.add(listener);
    }

    public void removeOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListeners.remove(listener);
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        clickListeners.add(listener);
    }

    public void removeOnMapClickListener(OnMapClickListener listener) {
        clickListeners.remove(listener);
    }

    void onTap(PointF screenPoint) {
        LatLng point = projection.fromScreenLocation(screenPoint);
        for (OnMapClickListener listener : new ArrayList<>(clickListeners)) {
            if (listener.onMapClick(point)) return;
        }
    }

    public List<Feature> queryRenderedFeatures(PointF point, String... layerIds) {
        // Mapbox hits only features whose drawn shape covers the point itself; the 20 px box on
        // each side belongs to this stub.
        RectF area = new RectF(point.x - TOUCH_SLOP, point.y - TOUCH_SLOP, point.x + TOUCH_SLOP, point.y + TOUCH_SLOP);
        return queryRenderedFeatures(area, layerIds);
    }

    /** The point features of the named, visible layers' GeoJSON sources whose screen points lie in the area. */
    public List<Feature> queryRenderedFeatures(RectF area, String... layerIds) {
        List<Feature> found = new ArrayList<>();
        if (style == null) return found;
        for (String layerId : layerIds) {
            Layer layer = style.getLayer(layerId);
            if (layer == null || Property.NONE.equals(layer.getVisibility().value)) continue;
            Source source = style.getSource(layer.getSourceId());
            if (!(source instanceof GeoJsonSource)) continue;
            FeatureCollection collection = ((GeoJsonSource) source).getFeatureCollection();
            if (collection == null || collection.features() == null) continue;
            for (Feature feature : collection.features()) {
                if (!(feature.geometry() instanceof Point) || found.contains(feature)) continue;
                Point p = (Point) feature.geometry();
                PointF screen = projection.toScreenLocation(new LatLng(p.latitude(), p.longitude()));
                if (area.contains(screen.x, screen.y)) found.add(feature);
            }
        }
        return found;
    }
}
