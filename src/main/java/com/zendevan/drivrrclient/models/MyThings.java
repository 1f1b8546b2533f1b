/*
 * Holds one item record of six String fields, each with a plain getter and setter and no other
 * logic. There is no explicit constructor, so the implicit no-arg one leaves every field null
 * until a setter fills it.
 */
package com.zendevan.drivrrclient.models;

public class MyThings {

    private String age;
    private String imgUrl;
    private String name;
    private String notes;
    private String thingId;
    private String type;


    public String getAge() {
        return age;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public String getNotes() {
        return notes;
    }

    public String getThingId() {
        return thingId;
    }

    public String getType() {
        return type;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setThingId(String thingId) {
        this.thingId = thingId;
    }

    public void setType(String type) {
        this.type = type;
    }

}
