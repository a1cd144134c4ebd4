/*
 * Draws a translucent circle of fixed radius around the point from the intent's args, and passes
 * each lifecycle callback it overrides on to the MapView, which only works when it gets them.
 */
package com.ebay.app.search.activities;

import android.graphics.Color;
import android.os.Bundle;

import com.ebay.app.R;
import com.ebay.app.common.activities.BaseActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;

/**
 * Shows where an ad is when its exact address is not to be shown: a circle around the point the
 * "args" extra gives ("latitude", "longitude"), under the ad's "title".
 */
public class ViewAddressLocationActivity extends BaseActivity {
    private static final double AREA_RADIUS_METERS = 500;
    private static final float AREA_ZOOM = 14f;

    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getBundleExtra("args");
        // A missing args bundle throws here; a missing coordinate reads as 0.0, Bundle's default.
        final LatLng center = new LatLng(args.getDouble("latitude"), args.getDouble("longitude"));
        setTitle(args.getString("title"));
        // Built in code: inflating it would read its options from attributes.
        mapView = new MapView(this, new GoogleMapOptions());
        setContentView(mapView);
        // The MapView needs onCreate with the saved state before anything else; the map itself
        // comes later, in the getMapAsync callback, so the circle and camera are set only once it
        // is ready.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(map -> {
            map.addCircle(new CircleOptions().center(center).radius(AREA_RADIUS_METERS)
                    .strokeColor(getResources().getColor(R.color.locationCallout)).fillColor(Color.argb(48, 0, 0, 255)));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, AREA_ZOOM));
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // Teardown mirrors setup: the MapView is paused, stopped and destroyed before the
        // activity's own calls.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
