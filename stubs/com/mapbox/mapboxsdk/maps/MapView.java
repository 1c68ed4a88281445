// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk), not served here: a plain view that draws no map; a tap
// on it goes to the map's click listeners as the LatLng under the finger. Once the view has left its window its
// surface is gone: the map-ready and style callbacks still pending are dropped.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private MapboxMap mapboxMap;
    private boolean gone;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The callback runs later on the main looper, as the real map first has to start. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (mapboxMap == null) mapboxMap = new MapboxMap(this);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!gone) callback.onMapReady(mapboxMap);
        });
    }

    boolean isGone() {
        return gone;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        gone = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every finger-up counts as a tap here, even after a drag; Mapbox pans on drags and
        // reports a click only for a single tap.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mapboxMap != null) {
            mapboxMap.onTap(new PointF(event.getX(), event.getY()));
        }
        return true;
    }
}
