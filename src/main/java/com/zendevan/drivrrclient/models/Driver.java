/*
 * Driver and trip data passed between Android components as a Parcelable. Screens fill it through
 * setters and read it through getters. writeToParcel and the Parcel constructor form a matched
 * pair that must handle the fields in the same order and with the same types. CREATOR is the entry
 * point Android uses to rebuild an instance from a Parcel. A nested Bill Parcelable travels inside
 * the same Parcel, and prices, totals, times and distances are all held as plain strings with no
 * arithmetic applied to them here.
 */
package com.zendevan.drivrrclient.models;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * This annotation only silences the lint check about Parcelable creators; the class still defines
 * its own CREATOR field further down.
 */
@SuppressLint("ParcelCreator")
public class Driver implements Parcelable {
    private int driverId;
    private String firstName, lastName, phone, bio, picture, model, regno, color, carpicture, cartype;
    private double latitude, longitude, rating;
    private String total, lastTime, lastDistance;
    /**
     * Pricing fields are kept as strings, so any caller that needs to add or compare them must
     * parse them first.
     */
    private String service_min_price, payment_type, service_base_price, service_price_distance, service_price_time;
    /**
     * Bill is written last and read last, and it is the only field stored as a nested Parcelable.
     */
    private Bill bill;
    private String driverTime, driverDistance, pickupDT, dropOffDT;

    /**
     * The no-arg constructor leaves every String and bill null, driverId 0 and the three doubles
     * 0.0 until the setters are called.
     */
    public Driver() {

    }

    /**
     * Each field is read back in exactly the order writeToParcel wrote it, since a Parcel stores
     * values by position and not by name. For example, a new field written right after rating must
     * also be read right after rating. Otherwise every later read, including bill, takes the wrong
     * bytes.
     */
    protected Driver(Parcel in) {
        driverId = in.readInt();
        firstName = in.readString();
        lastName = in.readString();
        phone = in.readString();
        bio = in.readString();
        picture = in.readString();
        model = in.readString();
        regno = in.readString();
        color = in.readString();
        carpicture = in.readString();
        cartype = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        rating = in.readDouble();
        total = in.readString();
        lastTime = in.readString();
        lastDistance = in.readString();
        service_min_price = in.readString();
        payment_type = in.readString();
        service_base_price = in.readString();
        service_price_distance = in.readString();
        service_price_time = in.readString();
        driverTime = in.readString();
        driverDistance = in.readString();
        pickupDT = in.readString();
        dropOffDT = in.readString();
        // Bill's class loader is passed so the nested object's class can be resolved during
        // unmarshalling. If a null bill was written, null comes back.
        bill = in.readParcelable(Bill.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // 0 means the contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract that the Parcel constructor depends on, starting
        // with the int id, then ten strings, then three doubles. writeString accepts null, so
        // unset string fields survive the round trip as null.
        dest.writeInt(driverId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(phone);
        dest.writeString(bio);
        dest.writeString(picture);
        dest.writeString(model);
        dest.writeString(regno);
        dest.writeString(color);
        dest.writeString(carpicture);
        dest.writeString(cartype);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(rating);
        dest.writeString(total);
        dest.writeString(lastTime);
        dest.writeString(lastDistance);
        dest.writeString(service_min_price);
        dest.writeString(payment_type);
        dest.writeString(service_base_price);
        dest.writeString(service_price_distance);
        dest.writeString(service_price_time);
        dest.writeString(driverTime);
        dest.writeString(driverDistance);
        dest.writeString(pickupDT);
        dest.writeString(dropOffDT);
        // The caller's flags are passed straight through to the nested Bill.
        dest.writeParcelable(bill, flags);
    }

    /**
     * Android looks up this public static CREATOR field by name to unmarshal Driver objects, for
     * example from an Intent extra.
     */
    public static final Creator<Driver> CREATOR = new Creator<Driver>() {
        @Override
        public Driver createFromParcel(Parcel in) {
            return new Driver(in);
        }

        @Override
        public Driver[] newArray(int size) {
            // Returns an array of nulls; the framework fills in each slot itself.
            return new Driver[size];
        }
    };

    /**
     * Returns the stored Bill reference itself, so changes made to it are visible through this
     * Driver.
     */
    public Bill getBill() {
        return bill;
    }

    public String getBio() {
        return bio;
    }

    public String getCarpicture() {
        return carpicture;
    }

    public String getCartype() {
        return cartype;
    }

    public String getColor() {
        return color;
    }

    public String getDriverDistance() {
        return driverDistance;
    }

    public int getDriverId() {
        return driverId;
    }

    public String getDriverTime() {
        return driverTime;
    }

    public String getDropOffDT() {
        return dropOffDT;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastDistance() {
        return lastDistance;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLastTime() {
        return lastTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getModel() {
        return model;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public String getPhone() {
        return phone;
    }

    public String getPickupDT() {
        return pickupDT;
    }

    public String getPicture() {
        return picture;
    }

    public double getRating() {
        return rating;
    }

    public String getRegno() {
        return regno;
    }

    public String getService_base_price() {
        return service_base_price;
    }

    public String getService_min_price() {
        return service_min_price;
    }

    public String getService_price_distance() {
        return service_price_distance;
    }

    public String getService_price_time() {
        return service_price_time;
    }

    public String getTotal() {
        return total;
    }

    /**
     * Stores the given reference without copying it; null is allowed and is written as null by
     * writeToParcel.
     */
    public void setBill(Bill bill) {
        this.bill = bill;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setCarpicture(String carpicture) {
        this.carpicture = carpicture;
    }

    public void setCartype(String cartype) {
        this.cartype = cartype;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDriverDistance(String driverDistance) {
        this.driverDistance = driverDistance;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public void setDriverTime(String driverTime) {
        this.driverTime = driverTime;
    }

    public void setDropOffDT(String dropOffDT) {
        this.dropOffDT = dropOffDT;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastDistance(String lastDistance) {
        this.lastDistance = lastDistance;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPickupDT(String pickupDT) {
        this.pickupDT = pickupDT;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setRegno(String regno) {
        this.regno = regno;
    }

    public void setService_base_price(String service_base_price) {
        this.service_base_price = service_base_price;
    }

    public void setService_min_price(String service_min_price) {
        this.service_min_price = service_min_price;
    }

    public void setService_price_distance(String service_price_distance) {
        this.service_price_distance = service_price_distance;
    }

    public void setService_price_time(String service_price_time) {
        this.service_price_time = service_price_time;
    }

    public void setTotal(String total) {
        this.total = total;
    }

}
