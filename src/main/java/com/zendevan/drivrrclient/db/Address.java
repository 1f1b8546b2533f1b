package com.zendevan.drivrrclient.db;

/**
 * A recent pickup address with its coordinates, kept as the strings they were picked as.
 */
public class Address {
    private String address;
    private String longitude;
    private String latitude;

    public Address(String address, String longitude, String latitude) {
        this.address = address;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }
}
