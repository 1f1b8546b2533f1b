/*
 * Pairs a state name with its state code as two Strings, read and written through plain accessors
 * with no validation.
 */
package com.zendevan.drivrrclient.models;

public class StateModels {
    private String state;
    private String state_code;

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
