/*
 * Holds one stored payment card record: an int id, a customer id, the last four digits, a token
 * string, an owner id, and created and updated timestamps kept as Strings. It has only a no-arg
 * constructor and getter and setter pairs, with no validation. Every String starts null and id
 * starts at 0 until a setter assigns them.
 */
package com.zendevan.drivrrclient.models;

public class SavedCard {
    private String customer_id;
    private String lastFour;
    private String stripeToken;
    private int id;

    private String createdAt;
    private String ownerId;
    private String updatedAt;

    public SavedCard() {
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public int getId() {
        return id;
    }

    public String getLastFour() {
        return lastFour;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getStripeToken() {
        return stripeToken;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastFour(String lastFour) {
        this.lastFour = lastFour;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setStripeToken(String stripeToken) {
        this.stripeToken = stripeToken;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

}
