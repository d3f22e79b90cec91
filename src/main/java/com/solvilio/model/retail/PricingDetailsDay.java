/*
 * Represents the price and booking status of one day, with the status held as a raw string that is
 * compared against the constants below.
 */
package com.solvilio.model.retail;

import com.solvilio.model.BaseModel;

public class PricingDetailsDay extends BaseModel {
    /**
     * Status values are matched case-sensitively with equals, so "Available" would not count as
     * available.
     */
    public static final String AVAILABLE = "available";
    public static final String SOLDOUT = "soldout";
    public static final String PAST = "past";
    public static final String UNSCHEDULED = "unscheduled";
    /**
     * No predicate checks this value; an error status or any unknown status makes isAvailable and
     * isUnavailable both false.
     */
    public static final String ERROR = "error";
    public String day;
    public String currency;
    public String pricePerGuest;
    public String price;
    public String status;

    public PricingDetailsDay(String day, String currency, String pricePerGuest, String price, String status) {
        this.day = day;
        this.currency = currency;
        this.pricePerGuest = pricePerGuest;
        this.price = price;
        this.status = status;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDay() {
        return day;
    }

    public String getPrice() {
        return price;
    }

    public String getPricePerGuest() {
        return pricePerGuest;
    }

    public String getStatus() {
        return status;
    }

    public boolean isAvailable() {
        // Calling equals on the constant means a null status returns false instead of throwing.
        return PricingDetailsDay.AVAILABLE.equals(status);
    }

    public boolean isPast() {
        return PricingDetailsDay.PAST.equals(status);
    }

    public boolean isSoldOut() {
        return PricingDetailsDay.SOLDOUT.equals(status);
    }

    public boolean isUnavailable() {
        // True only for soldout, unscheduled or past; the isAvailable check never changes the
        // result, because those three statuses already exclude available.
        return !isAvailable() && (isSoldOut() || isUnscheduled() || isPast());
    }

    public boolean isUnscheduled() {
        return PricingDetailsDay.UNSCHEDULED.equals(status);
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
