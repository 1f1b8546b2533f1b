package com.zendevan.drivrrclient.models;

/**
 * A country of the backend's list: its name and the id that its regions are asked by.
 */
public class CountryModel {
    private String name;
    private Integer countryId;

    public String getName() {
        return name;
    }

    public Integer getCountryId() {
        return countryId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCountryId(Integer countryId) {
        this.countryId = countryId;
    }
}
