/*
 * Carries a trip's fare breakdown, pickup and drop-off addresses, payment details and a list of
 * vehicle types. It implements Parcelable so Android can pass it between components in an Intent
 * or Bundle. writeToParcel and the Parcel constructor must handle the fields in exactly the same
 * order, with the typed list coming just before serviceTax. The framework rebuilds instances
 * through CREATOR.
 */
package com.zendevan.drivrrclient.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import java.util.ArrayList;

public class Bill implements Parcelable{

    /**
     * Money and distance values are kept as strings, so this class does no arithmetic, rounding or
     * currency formatting. time and isPaid are the only int fields.
     */
    private String distance;
    private int time;
    private String basePrice;
    private String distanceCost;
    private String tollCost;
    private String timeCost;
    private String total;
    private int isPaid;
    private String unit;
    private String pickupAddress;
    private String payment_type;
    private String dropoffAddress;
    private String serviceFee;
    private String promoValue;
    /**
     * serviceTax may be null. It is still written and read as a string, and writeString and
     * readString carry null through a Parcel.
     */
    @Nullable
    private String serviceTax;
    /**
     * Elements are written with writeTypedList and read back with VehicalType.CREATOR, so the
     * element type's parcel format must match on both sides.
     */
    private ArrayList<VehicalType> vehicalTypesList;

    /**
     * Used when a bill is built through setters. Strings and the list start null and ints start at
     * 0.
     */
    public Bill() {}

    /**
     * Reads each value in the order writeToParcel wrote it. Reordering either side would shift
     * every later value into the wrong field or fail on a type mismatch.
     */
    protected Bill(Parcel in) {
        distance = in.readString();
        time = in.readInt();
        basePrice = in.readString();
        distanceCost = in.readString();
        tollCost = in.readString();
        timeCost = in.readString();
        total = in.readString();
        isPaid = in.readInt();
        unit = in.readString();
        pickupAddress = in.readString();
        payment_type = in.readString();
        dropoffAddress = in.readString();
        serviceFee = in.readString();
        promoValue = in.readString();
        // createTypedArrayList returns null when a null list was written, so vehicalTypesList can
        // be null after unparceling.
        vehicalTypesList= in.createTypedArrayList(VehicalType.CREATOR);
        serviceTax=in.readString();
    }

    public String getBasePrice() {
        return basePrice;
    }

    public String getDistance() {
        return distance;
    }

    public String getDistanceCost() {
        return distanceCost;
    }

    public String getDropoffAddress() {
        return dropoffAddress;
    }

    public int getIsPaid() {
        return isPaid;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public String getPromoValue() {
        return promoValue;
    }

    public String getServiceFee() {
        return serviceFee;
    }

    public int getTime() {
        return time;
    }

    public String getTimeCost() {
        return timeCost;
    }

    public String getTollCost() {
        return tollCost;
    }

    public String getTotal() {
        return total;
    }

    public String getUnit() {
        return unit;
    }

    public void setBasePrice(String basePrice) {
        this.basePrice = basePrice;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDistanceCost(String distanceCost) {
        this.distanceCost = distanceCost;
    }

    public void setDropoffAddress(String dropoffAddress) {
        this.dropoffAddress = dropoffAddress;
    }

    public void setIsPaid(int isPaid) {
        this.isPaid = isPaid;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public void setPromoValue(String promoValue) {
        this.promoValue = promoValue;
    }

    public void setServiceFee(String serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setTimeCost(String timeCost) {
        this.timeCost = timeCost;
    }

    public void setTollCost(String tollCost) {
        this.tollCost = tollCost;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public ArrayList<VehicalType> getVehicalTypesList() {
        return vehicalTypesList;
    }

    public void setVehicalTypesList(ArrayList<VehicalType> vehicalTypesList) {
        this.vehicalTypesList = vehicalTypesList;
    }

    @Nullable
    public String getServiceTax() {
        return serviceTax;
    }

    public void setServiceTax(String serviceTax) {
        this.serviceTax = serviceTax;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(distance);
        dest.writeInt(time);
        dest.writeString(basePrice);
        dest.writeString(distanceCost);
        dest.writeString(tollCost);
        dest.writeString(timeCost);
        dest.writeString(total);
        dest.writeInt(isPaid);
        dest.writeString(unit);
        dest.writeString(pickupAddress);
        dest.writeString(payment_type);
        dest.writeString(dropoffAddress);
        dest.writeString(serviceFee);
        dest.writeString(promoValue);
        // writeTypedList writes the element count and then calls each element's writeToParcel; a
        // null list is recorded so it reads back as null.
        dest.writeTypedList(vehicalTypesList);
        dest.writeString(serviceTax);
    }

    /**
     * Android uses this static field by name to rebuild Bill objects from a Parcel.
     */
    public static final Creator<Bill> CREATOR = new Creator<Bill>() {
        @Override
        public Bill createFromParcel(Parcel in) {
            return new Bill(in);
        }

        @Override
        public Bill[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, which the framework fills
            // in afterwards.
            return new Bill[size];
        }
    };
}
