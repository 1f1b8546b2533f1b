/*
 * Mutable holder for live trip tracking data: the driver's current position, the pickup and
 * drop-off points, distance, time and unit strings, and three progress flag strings. Plain getters
 * and setters read and write the fields directly. The class performs no validation.
 */
package com.zendevan.drivrrclient.models;

import com.google.android.gms.maps.model.LatLng;

public class DriverLocation {
    /**
     * Each LatLng stays null until its setter runs, so a map marker drawn from it must check for
     * null first.
     */
    private LatLng latLng, pickuplatLng, dropOfflatlng;
    private String distance, time;
    /**
     * The three flags start as "" rather than null, so string comparisons on them before any
     * update return false instead of throwing.
     */
    private String is_walk_started="", is_walker_started="",is_walker_arrived="";
    private String unit;

    public String getDistance() {
        return distance;
    }

    /**
     * The getter and setter use the name DropofflatLng, which differs in case from the field
     * dropOfflatlng; callers must use the accessor names as written.
     */
    public LatLng getDropofflatLng() {
        return dropOfflatlng;
    }

    public String getIs_walk_started() {
        return this.is_walk_started;
    }

    public String getIs_walker_arrived() {
        return this.is_walker_arrived;
    }

    public String getIs_walker_started() {
        return this.is_walker_started;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public LatLng getPickuplatLng() {
        return pickuplatLng;
    }

    public String getTime() {
        return time;
    }

    public String getUnit() {
        return unit;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDropofflatLng(LatLng dropOfflatlng) {
        this.dropOfflatlng = dropOfflatlng;
    }

    public void setIs_walk_started(String is_walk_started) {
        this.is_walk_started = is_walk_started;
    }

    public void setIs_walker_arrived(String is_walker_arrived) {
        this.is_walker_arrived = is_walker_arrived;
    }

    public void setIs_walker_started(String is_walker_started) {
        this.is_walker_started = is_walker_started;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setPickuplatLng(LatLng pickuplatLng) {
        this.pickuplatLng = pickuplatLng;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }


}
