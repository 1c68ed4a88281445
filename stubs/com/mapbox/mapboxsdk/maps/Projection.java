// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk), not served here: Web-Mercator maths from the camera centre,
// zoom and the map view's size (512 px tiles, scaled by the screen density; no tilt or bearing).
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

public class Projection {
    private static final double TILE_SIZE = 512;
    private static final double MAX_ZOOM = 25.5;
    private static final double MAX_LATITUDE = 85.051128;

    private final MapboxMap map;
    private final View view;

    Projection(MapboxMap map, View view) {
        this.map = map;
        this.view = view;
    }

    public VisibleRegion getVisibleRegion() {
        LatLng northWest = fromScreenLocation(new PointF(0, 0));
        LatLng southEast = fromScreenLocation(new PointF(width(), height()));
        return new VisibleRegion(LatLngBounds.from(northWest.getLatitude(), southEast.getLongitude(),
                southEast.getLatitude(), northWest.getLongitude()));
    }

    /**
     * Bearing, tilt and camera padding are left out here; Mapbox's projection takes them into
     * account.
     */
    public PointF toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double world = worldSize(camera.zoom);
        double x = (x(latLng.getLongitude()) - x(camera.target.getLongitude())) * world + width() / 2.0;
        double y = (y(latLng.getLatitude()) - y(camera.target.getLatitude())) * world + height() / 2.0;
        return new PointF((float) x, (float) y);
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = map.getCameraPosition();
        double world = worldSize(camera.zoom);
        double x = x(camera.target.getLongitude()) + (point.x - width() / 2.0) / world;
        double y = y(camera.target.getLatitude()) + (point.y - height() / 2.0) / world;
        return new LatLng(latitude(y), x * 360 - 180);
    }

    /** The camera that centres the bounds at the largest zoom at which they fit inside the padding (for CameraUpdateFactory). */
    public CameraPosition fit(LatLngBounds bounds, int padding) {
        LatLng ne = bounds.getNorthEast();
        LatLng sw = bounds.getSouthWest();
        double dx = x(ne.getLongitude()) - x(sw.getLongitude());
        double dy = y(sw.getLatitude()) - y(ne.getLatitude());
        double scale = Math.min((width() - 2.0 * padding) / dx, (height() - 2.0 * padding) / dy);
        double zoom = Math.log(scale / worldSize(0)) / Math.log(2);
        zoom = Math.max(0, Math.min(MAX_ZOOM, zoom));
        double centerX = (x(ne.getLongitude()) + x(sw.getLongitude())) / 2;
        double centerY = (y(ne.getLatitude()) + y(sw.getLatitude())) / 2;
        return new CameraPosition(new LatLng(latitude(centerY), centerX * 360 - 180), zoom);
    }

    private double worldSize(double zoom) {
        return TILE_SIZE * Math.pow(2, zoom) * metrics().density;
    }

    /** Before the first layout the view has no size, so the screen's stands in for it. */
    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : metrics().widthPixels;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : metrics().heightPixels;
    }

    private DisplayMetrics metrics() {
        return view.getResources().getDisplayMetrics();
    }

    // Mercator coordinates as fractions of the world: x from the antimeridian eastwards, y from the north edge.
    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
