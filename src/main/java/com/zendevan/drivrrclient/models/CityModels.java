/*
 * Holds a state name and its state code as plain strings, both null until set, with no lookup or
 * validation.
 */
package com.zendevan.drivrrclient.models;

public class CityModels {
    private String state_code;
    private String state ;

    public String getState() {
        return state;
    }

    public String getState_code() {
        return state_code;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setState_code(String state_code) {
        this.state_code = state_code;
    }
}
