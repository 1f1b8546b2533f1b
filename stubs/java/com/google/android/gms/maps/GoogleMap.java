// Stand-in for the map renderer: draws nothing; it has a fixed linear projection so that code which
// converts between screen points and coordinates runs. Not the real library.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class GoogleMap {

    private final Projection projection;

    /** A map whose top left corner shows topLeft, at pixelsPerDegree screen pixels per degree. */
    public GoogleMap(LatLng topLeft, double pixelsPerDegree) {
        projection = new Projection(topLeft, pixelsPerDegree);
    }

    public Projection getProjection() {
        return projection;
    }
}
