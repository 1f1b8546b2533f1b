/*
 * Gson data model for a Google Directions API JSON response, arranged as a tree: the top level
 * holds status, geocoded waypoints and routes; each route holds legs; each leg holds steps;
 * coordinates, distances, durations and polylines sit as small leaf objects. Gson fills the public
 * fields by matching each @SerializedName key, and the getters simply return those same fields, so
 * reading a field and calling its getter give the same result. Nothing here validates, converts or
 * computes; values arrive exactly as parsed, and any key missing from the JSON leaves its field at
 * the Java default.
 */
package com.zendevan.drivrrclient.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Model class that represents the JSON response from Google Direction API
 */
public class Direction {

    /**
     * One entry of the top-level geocoded_waypoints array; each String or list stays null when its
     * key is absent from the JSON.
     */
    public static class Geocoded_waypoints {
        @SerializedName("geocoder_status")
        @Expose
        public String geocoder_status;
        @SerializedName("place_id")
        @Expose
        public String place_id;
        @SerializedName("types")
        @Expose
        public List<String> types;

    }

    /**
     * Northeast and Southwest have the same two fields but are separate types, so a value of one
     * cannot be assigned to a field of the other without copying lat and lng.
     */
    public static class Northeast {
        /**
         * A primitive double is never null, so a missing lat or lng reads as 0.0 and cannot be
         * told apart from a real zero coordinate.
         */
        @SerializedName("lat")
        @Expose
        public double lat;
        @SerializedName("lng")
        @Expose
        public double lng;

    }

    public static class Southwest {
        @SerializedName("lat")
        @Expose
        public double lat;
        @SerializedName("lng")
        @Expose
        public double lng;

    }

    /**
     * Corner pair of the box that encloses a whole route.
     */
    public static class Bounds {
        @SerializedName("northeast")
        @Expose
        public Northeast northeast;
        @SerializedName("southwest")
        @Expose
        public Southwest southwest;

    }

    /**
     * Distance used by Legs: text is the display string and value is the numeric amount. The int
     * stays 0 when the key is missing.
     */
    public static class Distance {
        @SerializedName("text")
        @Expose
        public String text;
        @SerializedName("value")
        @Expose
        public int value;

    }

    public static class Duration {
        @SerializedName("text")
        @Expose
        public String text;
        @SerializedName("value")
        @Expose
        public int value;

    }

    public static class Start_location {
        @SerializedName("lat")
        @Expose
        public double lat;
        @SerializedName("lng")
        @Expose
        public double lng;

    }

    public static class End_location {
        @SerializedName("lat")
        @Expose
        public double lat;
        @SerializedName("lng")
        @Expose
        public double lng;

    }

    /**
     * points holds an encoded polyline string, which must be decoded into coordinates before it
     * can be drawn on a map.
     */
    public static class Polyline {
        @SerializedName("points")
        @Expose
        public String points;

    }

    /**
     * Steps declares its own nested Distance, Duration and End_location, and inside its body those
     * names shadow the outer classes. Steps.distance is therefore of type Steps.Distance, not
     * Direction.Distance. Start_location and Polyline are not redeclared, so they resolve to the
     * outer types.
     */
    public static class Steps {
        @SerializedName("distance")
        @Expose
        public Distance distance;
        @SerializedName("duration")
        @Expose
        public Duration duration;
        @SerializedName("end_location")
        @Expose
        public End_location end_location;
        @SerializedName("html_instructions")
        @Expose
        public String html_instructions;
        @SerializedName("maneuver")
        @Expose
        public String maneuver;
        @SerializedName("polyline")
        @Expose
        public Polyline polyline;
        @SerializedName("start_location")
        @Expose
        public Start_location start_location;
        @SerializedName("travel_mode")
        @Expose
        public String travel_mode;

        public Distance getDistance() {
            return distance;
        }

        public Duration getDuration() {
            return duration;
        }

        public End_location getEnd_location() {
            return end_location;
        }

        public String getHtml_instructions() {
            return html_instructions;
        }

        public String getManeuver() {
            return maneuver;
        }

        public Polyline getPolyline() {
            return polyline;
        }

        public Start_location getStart_location() {
            return start_location;
        }

        public String getTravel_mode() {
            return travel_mode;
        }

        /**
         * These nested types use the same JSON keys as the outer ones, so Gson fills them the same
         * way. Moving a step's distance, duration or end location into a leg-level variable still
         * needs a field-by-field copy.
         */
        public static class Distance {
            @SerializedName("text")
            @Expose
            public String text;
            @SerializedName("value")
            @Expose
            public int value;

        }

        public static class Duration {
            @SerializedName("text")
            @Expose
            public String text;
            @SerializedName("value")
            @Expose
            public int value;

        }

        public static class End_location {
            @SerializedName("lat")
            @Expose
            public double lat;
            @SerializedName("lng")
            @Expose
            public double lng;

        }

    }

    /**
     * One leg of a route. Unlike Steps, it uses the outer Distance, Duration and location types.
     */
    public static class Legs {
        @SerializedName("distance")
        @Expose
        public Distance distance;
        @SerializedName("duration")
        @Expose
        public Duration duration;
        @SerializedName("end_address")
        @Expose
        public String end_address;
        @SerializedName("end_location")
        @Expose
        public End_location end_location;
        @SerializedName("start_address")
        @Expose
        public String start_address;
        @SerializedName("start_location")
        @Expose
        public Start_location start_location;
        /**
         * Steps are kept in the order of the JSON array, so walking the list traces the leg from
         * start_location to end_location.
         */
        @SerializedName("steps")
        @Expose
        public List<Steps> steps;
        @SerializedName("traffic_speed_entry")
        @Expose
        public List<String> traffic_speed_entry;
        @SerializedName("via_waypoint")
        @Expose
        public List<String> via_waypoint;


        public Distance getDistance() {
            return distance;
        }

        public Duration getDuration() {
            return duration;
        }

        public String getEnd_address() {
            return end_address;
        }

        public End_location getEnd_location() {
            return end_location;
        }

        public String getStart_address() {
            return start_address;
        }

        public Start_location getStart_location() {
            return start_location;
        }

        public List<Steps> getSteps() {
            return steps;
        }

        public List<String> getTraffic_speed_entry() {
            return traffic_speed_entry;
        }

        public List<String> getVia_waypoint() {
            return via_waypoint;
        }

    }

    public static class Overview_polyline {
        @SerializedName("points")
        @Expose
        public String points;

    }

    /**
     * One route alternative. A caller reaches the turn-by-turn data through getLegs() and then
     * each leg's getSteps().
     */
    public static class Routes {
        @SerializedName("bounds")
        @Expose
        public Bounds bounds;
        @SerializedName("copyrights")
        @Expose
        public String copyrights;
        @SerializedName("legs")
        @Expose
        public List<Legs> legs;
        /**
         * A single encoded polyline for the whole route, as opposed to the per-step Polyline
         * objects found in each leg's steps.
         */
        @SerializedName("overview_polyline")
        @Expose
        public Overview_polyline overview_polyline;
        @SerializedName("summary")
        @Expose
        public String summary;
        @SerializedName("warnings")
        @Expose
        public List<String> warnings;
        @SerializedName("waypoint_order")
        @Expose
        public List<String> waypoint_order;


        public Bounds getBounds() {
            return bounds;
        }

        public String getCopyrights() {
            return copyrights;
        }

        public List<Legs> getLegs() {
            return legs;
        }

        public Overview_polyline getOverview_polyline() {
            return overview_polyline;
        }

        public String getSummary() {
            return summary;
        }

        public List<String> getWarnings() {
            return warnings;
        }

        public List<String> getWaypoint_order() {
            return waypoint_order;
        }

    }
    /**
     * Each list is null when its key is absent and empty when the JSON holds [], so check both
     * before a call such as getRoutes().get(0).getLegs().get(0).
     */
    @SerializedName("geocoded_waypoints")
    @Expose
    public List<Geocoded_waypoints> geocoded_waypoints;
    @SerializedName("routes")
    @Expose
    public List<Routes> routes;
    /**
     * The status string is stored as received; this class attaches no meaning to it.
     */
    @SerializedName("status")
    @Expose
    public String status;

    public List<Geocoded_waypoints> getGeocoded_waypoints() {
        return geocoded_waypoints;
    }

    public List<Routes> getRoutes() {
        return routes;
    }

    public String getStatus() {
        return status;
    }

}
