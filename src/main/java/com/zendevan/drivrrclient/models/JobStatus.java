/*
 * Gson target for a job-status reply. Each public field is bound by @SerializedName to the JSON
 * key of the same spelling, and @Expose marks it for a Gson instance configured to require that
 * annotation. Status values such as is_completed and is_walker_arrived are ints rather than
 * booleans. Any key missing from the JSON leaves its field at the Java default of 0, 0.0, false or
 * null.
 */
package com.zendevan.drivrrclient.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JobStatus {
    @Expose
    @SerializedName("success")
    public boolean success;
    @Expose
    @SerializedName("confirmed_walker")
    public int confirmed_walker;
    @Expose
    @SerializedName("is_walker_arrived")
    public int is_walker_arrived;
    @Expose
    @SerializedName("is_walker_started")
    public int is_walker_started;
    @Expose
    @SerializedName("is_walk_started")
    public int is_walk_started;
    @Expose
    @SerializedName("latitude")
    public double latitude;
    @Expose
    @SerializedName("longitude")
    public double longitude;
    @Expose
    @SerializedName("D_latitude")
    public int D_latitude;
    @Expose
    @SerializedName("D_longitude")
    public int D_longitude;
    @Expose
    @SerializedName("pickup_latitude")
    public double pickup_latitude;
    @Expose
    @SerializedName("pickup_longitude")
    public double pickup_longitude;
    @Expose
    @SerializedName("is_completed")
    public int is_completed;
    @Expose
    @SerializedName("is_walker_rated")
    public int is_walker_rated;
    @Expose
    @SerializedName("distance")
    public String distance;
    @Expose
    @SerializedName("unit")
    public String unit;
    @Expose
    @SerializedName("time")
    public int time;
}
