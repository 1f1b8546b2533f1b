// Stand-in for a map marker: it only keeps its position (nothing is drawn). Not the real library.
package com.google.android.gms.maps.model;

public class Marker {

    private LatLng position;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
