// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk), not served here: a camera change, resolved against the map.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.maps.MapboxMap;

public interface CameraUpdate {
    CameraPosition getCameraPosition(MapboxMap mapboxMap);
}
