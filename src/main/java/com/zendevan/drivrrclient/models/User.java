/*
 * Plain holder of the signed-in rider's profile, with one text field for each column of DBHelper's
 * user table. ParseContent fills it from a server reply, DBHelper.createUser writes it, and
 * DBHelper.getUser rebuilds it.
 */
package com.zendevan.drivrrclient.models;

/**
 * The signed-in rider as DBHelper keeps it. Strings read back from the database are never null.
 */
public class User {
    /**
     * Stored in the user_id column, and ParseContent fills it from the reply's "id".
     */
    private String id;
    /**
     * The first_name column.
     */
    private String fname;
    /**
     * The last_name column.
     */
    private String lname;
    private String email;
    /**
     * Phone number, stored in the phone column and read from the reply's "phone" key.
     */
    private String contact;
    /**
     * Holds whatever text the server sends under "picture"; nothing in this class loads it.
     */
    private String picture;
    /**
     * Kept as the text the server sent under "dob", with no parsing in this class.
     */
    private String dob;
    private String bio;
    private String address;
    private String city;
    private String state;
    private String country;
    private String zipcode;
    /**
     * Both the column and the reply key are named "emergencyno".
     */
    private String emergencyno;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getEmergencyno() {
        return emergencyno;
    }

    public void setEmergencyno(String emergencyno) {
        this.emergencyno = emergencyno;
    }
}
