/*
 * Plain value holder for one featured deal; every field, price included, is kept as an unparsed
 * string, and the class is final.
 */
package com.solvilio.model.retail;

import com.solvilio.model.BaseModel;

public final class FeaturedDeal extends BaseModel {
    public String currency;
    public String date;
    public String destination;
    public String lowestDate;
    public String price;

    /**
     * The parameters come in a different order from the field declarations (destination, price,
     * date, lowestDate, currency), so match arguments by position with care.
     */
    public FeaturedDeal(String destination, String price, String date, String lowestDate, String currency) {
        this.destination = destination;
        this.price = price;
        this.date = date;
        this.lowestDate = lowestDate;
        this.currency = currency;
    }

    public final String getCurrency() {
        return this.currency;
    }

    public final String getDate() {
        return this.date;
    }

    public final String getDestination() {
        return this.destination;
    }

    public final String getLowestDate() {
        return this.lowestDate;
    }

    public final String getPrice() {
        return this.price;
    }

    /**
     * Only a non-null destination is required; price, dates and currency may all be null and the
     * deal still counts as valid.
     */
    @Override
    public boolean isValid() {
        return this.destination != null;
    }

    public final void setCurrency(String currency) {
        this.currency = currency;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final void setDestination(String destination) {
        this.destination = destination;
    }

    public final void setLowestDate(String lowestDate) {
        this.lowestDate = lowestDate;
    }

    public final void setPrice(String price) {
        this.price = price;
    }
}
