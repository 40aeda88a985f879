package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's MapView: draws no tiles. It holds its BaiduMap and shows the
 * map's markers and info window as child views: a click on a marker goes to the map's marker
 * listener, a click on the info window to the window's listener, a click on the map itself to
 * the map click listener with the map's centre.
 */
public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final List<View> overlayViews = new ArrayList<View>();
    private View infoWindowView;
    private boolean scaleControlShown = true;
    private boolean zoomControlsShown = true;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map.mapClickListener != null) {
                    // Reports the map's centre, not the touched point the SDK would give.
                    map.mapClickListener.onMapClick(map.getMapStatus().target);
                }
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showScaleControl(boolean show) {
        // The control flags are only recorded; nothing is shown or hidden.
        scaleControlShown = show;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    /**
     * Empty here, while the SDK's view pauses its rendering.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        removeOverlayViews();
    }

    void addMarkerView(final Marker marker) {
        // Marker views are all laid at the view's top-left corner; the marker's position does not
        // place them, as it would in the SDK.
        View view = marker.icon != null && marker.icon.view != null ? marker.icon.view : new View(getContext());
        detach(view);
        view.setContentDescription(marker.title);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map.markerClickListener != null) {
                    map.markerClickListener.onMarkerClick(marker);
                }
            }
        });
        overlayViews.add(view);
        addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    void addInfoWindowView(final InfoWindow window) {
        if (window.bitmapDescriptor == null || window.bitmapDescriptor.view == null) {
            return;
        }
        infoWindowView = window.bitmapDescriptor.view;
        detach(infoWindowView);
        infoWindowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window.listener != null) {
                    window.listener.onInfoWindowClick();
                }
            }
        });
        addView(infoWindowView);
    }

    void removeInfoWindowView(InfoWindow window) {
        if (infoWindowView != null) {
            removeView(infoWindowView);
            infoWindowView = null;
        }
    }

    void removeOverlayViews() {
        for (View view : overlayViews) {
            removeView(view);
        }
        overlayViews.clear();
        removeInfoWindowView(null);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
