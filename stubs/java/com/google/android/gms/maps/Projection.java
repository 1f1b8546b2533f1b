// Stand-in for the map projection: screen pixels map linearly to degrees (x east, y south) from the
// coordinate at the screen's top left corner. Not the real library.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public class Projection {

    private final LatLng topLeft;
    private final double pixelsPerDegree;

    Projection(LatLng topLeft, double pixelsPerDegree) {
        this.topLeft = topLeft;
        this.pixelsPerDegree = pixelsPerDegree;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round((location.longitude - topLeft.longitude) * pixelsPerDegree),
                (int) Math.round((topLeft.latitude - location.latitude) * pixelsPerDegree));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(topLeft.latitude - point.y / pixelsPerDegree,
                topLeft.longitude + point.x / pixelsPerDegree);
    }
}
