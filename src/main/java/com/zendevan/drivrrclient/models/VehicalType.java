/*
 * Car type the rider can pick, which can be passed as a Parcelable. writeToParcel and the Parcel
 * constructor handle name, icon and isSelected in the same order, and the two must stay matched.
 */
package com.zendevan.drivrrclient.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A car type the rider can choose (name, icon URL), and whether it is the chosen one.
 */
public class VehicalType implements Parcelable {
    private String name;
    private String icon;
    /**
     * The field is public, so it is set directly, and the name-and-icon constructor leaves it
     * false.
     */
    public boolean isSelected;

    public VehicalType(String name, String icon) {
        this.name = name;
        this.icon = icon;
    }

    protected VehicalType(Parcel in) {
        name = in.readString();
        icon = in.readString();
        // A byte stands in for the boolean, with 1 meaning true, to match writeByte in
        // writeToParcel.
        isSelected = in.readByte() != 0;
    }

    public static final Creator<VehicalType> CREATOR = new Creator<VehicalType>() {
        @Override
        public VehicalType createFromParcel(Parcel in) {
            return new VehicalType(in);
        }

        @Override
        public VehicalType[] newArray(int size) {
            return new VehicalType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
