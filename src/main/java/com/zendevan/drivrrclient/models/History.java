/*
 * Carries one history record (addresses, pickup and dropoff times, distances, price parts, driver
 * and vehicle details, coordinates, rating, a vehicle-type list and a nested Bill) and moves it
 * through an Android Parcel. Plain getters and setters expose the fields. The no-arg constructor
 * plus setters build an instance. writeToParcel, together with the Parcel constructor reached
 * through CREATOR, copies it between components. The write and read sequences share one fixed
 * field order, and keeping that order in step is the main rule when editing. Price, distance and
 * time values are held as Strings and copied exactly as given, with no parsing or rounding here.
 */
package com.zendevan.drivrrclient.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import java.util.ArrayList;

public class History implements Parcelable{
    private String pickupAddress;
    private String dropoffAddress;
    private String date;
    private String pickupDT;
    private String dropOffDT;
    private String distance;
    private String time;
    private String total;
    private String basePrice;
    private String distanceCost;
    private String timecost;
    private String service_price_time;
    private String service_price_distance;
    private String service_min_price;
    private String service_base_price;
    private String driverTime;
    private String driverDistance;
    private String tollcost;
    private String email;
    private String type;
    private String unit;
    private int id;
    /**
     * Parcelled as a typed list at a fixed position right after unit, so VehicalType must supply a
     * CREATOR for the list to be rebuilt on the reading side.
     */
    private ArrayList<VehicalType> types;
    private int driverId;
    private String firstName;
    private String lastName;
    private String phone;
    private String bio;
    private String picture;
    private String model;
    private String regno;
    private String color;
    private String cartype;
    /**
     * Coordinates and rating are the only double fields. They travel as raw doubles, unlike the
     * price and distance values, which stay Strings exactly as they were set.
     */
    private double latitude;
    private double longitude;
    private double rating;
    private String lastTime;
    private String lastDistance;
    private String serviceFee;
    /**
     * serviceTax and promoValue may be null. writeString and readString carry null through a
     * Parcel, so a null value comes back as null rather than as an empty string.
     */
    @Nullable
    private String serviceTax;
    @Nullable
    private String promoValue;

    private String payment_type;

    /**
     * Nested Parcelable stored inside this object's parcel together with its class name, so the
     * reading side must be able to load that class through Bill's class loader.
     */
    private Bill bill;

    /**
     * Leaves every String, the types list and bill null, and the ints and doubles at zero, until
     * the setters fill the record in.
     */
    public History() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, because a Parcel stores only
     * values and no field names. That order differs from the declaration order above, so treat
     * writeToParcel as the reference. For example, if the email read were dropped, type would
     * receive the email value and unit the type value, and every later read would be shifted by
     * one.
     */
    protected History(Parcel in) {
        id = in.readInt();
        date = in.readString();
        distance = in.readString();
        time = in.readString();
        basePrice = in.readString();
        distanceCost = in.readString();
        timecost = in.readString();
        tollcost = in.readString();
        email = in.readString();
        type = in.readString();
        unit = in.readString();
        // Rebuilds each element with VehicalType.CREATOR. A list written as null comes back as
        // null rather than as an empty list.
        types = in.createTypedArrayList(VehicalType.CREATOR);
        driverId = in.readInt();
        firstName = in.readString();
        lastName = in.readString();
        phone = in.readString();
        bio = in.readString();
        picture = in.readString();
        model = in.readString();
        pickupAddress = in.readString();
        dropoffAddress = in.readString();
        regno = in.readString();
        color = in.readString();
        cartype = in.readString();
        // The three doubles sit between cartype and total both here and in writeToParcel. Reading
        // one of them with readString instead would throw every following field out of step.
        latitude = in.readDouble();
        longitude = in.readDouble();
        rating = in.readDouble();
        total = in.readString();
        lastTime = in.readString();
        lastDistance = in.readString();
        service_min_price = in.readString();
        service_base_price = in.readString();
        service_price_distance = in.readString();
        service_price_time = in.readString();
        driverTime = in.readString();
        driverDistance = in.readString();
        pickupDT = in.readString();
        dropOffDT = in.readString();
        // Bill's class loader is passed so that the class name recorded by writeParcelable can be
        // resolved to the app's Bill class. bill is read between dropOffDT and serviceFee,
        // matching the write side.
        bill = in.readParcelable(Bill.class.getClassLoader());
        serviceFee = in.readString();
        serviceTax = in.readString();
        promoValue = in.readString();
        payment_type = in.readString();
    }

    /**
     * The Android framework looks up this public static field by the name CREATOR when unparceling
     * a History, so it must keep that name and type.
     */
    public static final Creator<History> CREATOR = new Creator<History>() {
        @Override
        public History createFromParcel(Parcel in) {
            return new History(in);
        }

        @Override
        public History[] newArray(int size) {
            // Returns an array of the requested size holding only nulls. The framework then fills
            // it when unparceling an array of History objects.
            return new History[size];
        }
    };

    public String getBasePrice() {
        return basePrice;
    }

    public Bill getBill() {
        return bill;
    }

    public String getBio() {
        return bio;
    }

    public String getCartype() {
        return cartype;
    }

    public String getColor() {
        return color;
    }

    public String getDate() {
        return date;
    }

    public String getDistance() {
        return distance;
    }

    public String getDistanceCost() {
        return distanceCost;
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

    public String getDropoffAddress() {
        return dropoffAddress;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getId() {
        return id;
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

    public String getPickupAddress() {
        return pickupAddress;
    }

    public String getPickupDT() {
        return pickupDT;
    }

    public String getPicture() {
        return picture;
    }

    public String getPromoValue() {
        return promoValue;
    }

    public double getRating() {
        return rating;
    }

    public String getRegno() {
        return regno;
    }

    public String getServiceFee() {
        return serviceFee;
    }

    public String getServiceTax() {
        return serviceTax;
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

    public String getTime() {
        return time;
    }

    public String getTimecost() {
        return timecost;
    }

    public String getTollcost() {
        return tollcost;
    }

    public String getTotal() {
        return total;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made by the caller change this History
     * and what it later writes to a Parcel.
     */
    public ArrayList<VehicalType> getTypes() {
        return types;
    }

    public String getUnit() {
        return unit;
    }

    public void setBasePrice(String basePrice) {
        this.basePrice = basePrice;
    }

    public void setBill(Bill bill) {
        this.bill = bill;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setCartype(String cartype) {
        this.cartype = cartype;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDistanceCost(String distanceCost) {
        this.distanceCost = distanceCost;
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

    public void setDropoffAddress(String dropoffAddress) {
        this.dropoffAddress = dropoffAddress;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(int id) {
        this.id = id;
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

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public void setPickupDT(String pickupDT) {
        this.pickupDT = pickupDT;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPromoValue(String promoValue) {
        this.promoValue = promoValue;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setRegno(String regno) {
        this.regno = regno;
    }

    public void setServiceFee(String serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setServiceTax(String serviceTax) {
        this.serviceTax = serviceTax;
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

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimecost(String timecost) {
        this.timecost = timecost;
    }

    public void setTollcost(String tollcost) {
        this.tollcost = tollcost;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypes(ArrayList<VehicalType> types) {
        this.types = types;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the values written below is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(date);
        dest.writeString(distance);
        dest.writeString(time);
        dest.writeString(basePrice);
        dest.writeString(distanceCost);
        dest.writeString(timecost);
        dest.writeString(tollcost);
        dest.writeString(email);
        dest.writeString(type);
        dest.writeString(unit);
        // Writes an element count followed by each element's own fields. It must stay after unit
        // and before driverId to match the read in the constructor.
        dest.writeTypedList(types);
        dest.writeInt(driverId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(phone);
        dest.writeString(bio);
        dest.writeString(picture);
        dest.writeString(model);
        dest.writeString(pickupAddress);
        dest.writeString(dropoffAddress);
        dest.writeString(regno);
        dest.writeString(color);
        dest.writeString(cartype);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(rating);
        dest.writeString(total);
        dest.writeString(lastTime);
        dest.writeString(lastDistance);
        dest.writeString(service_min_price);
        dest.writeString(service_base_price);
        dest.writeString(service_price_distance);
        dest.writeString(service_price_time);
        dest.writeString(driverTime);
        dest.writeString(driverDistance);
        dest.writeString(pickupDT);
        dest.writeString(dropOffDT);
        // Passes the caller's flags down to Bill. writeParcelable also records Bill's class name,
        // which readParcelable needs on the reading side.
        dest.writeParcelable(bill, flags);
        dest.writeString(serviceFee);
        dest.writeString(serviceTax);
        dest.writeString(promoValue);
        // payment_type is the last value written. New fields are simplest to append after it, with
        // a matching read appended at the end of the constructor.
        dest.writeString(payment_type);
    }
}
