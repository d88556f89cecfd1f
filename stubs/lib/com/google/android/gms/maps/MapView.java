// Stand-in for Google Play services maps' MapView (not served by any registry): a plain View that
// holds a GoogleMap (made in onCreate), forwards the lifecycle calls and draws the map's markers
// with their icons on a plain background.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

public class MapView extends View {

    private GoogleMap mMap;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (mMap == null) {
            mMap = new GoogleMap(this);
        }
    }

    /** The map, once onCreate has run. */
    public GoogleMap getMap() {
        return mMap;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        if (mMap != null) {
            mMap.stopMyLocation();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onLowMemory() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8));
        if (mMap == null) {
            return;
        }
        Projection projection = mMap.getProjection();
        for (Marker marker : mMap.getMarkers()) {
            if (marker.getIcon() == null || marker.getPosition() == null) {
                continue;
            }
            Drawable icon = getResources().getDrawable(marker.getIcon().getResourceId());
            Point point = projection.toScreenLocation(marker.getPosition());
            int width = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 24;
            int height = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 24;
            icon.setBounds(point.x - width / 2, point.y - height, point.x + width / 2, point.y);
            icon.draw(canvas);
        }
    }
}
