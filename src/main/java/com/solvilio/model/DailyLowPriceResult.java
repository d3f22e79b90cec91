/*
 * Mutable bean for one lowest-fare result: origin and destination, a month string for each,
 * passenger count, price and currency as text, and a creation time. hasPrice says whether the
 * result can show a price, and toString prints every field for logging.
 */
package com.solvilio.model;

import java.util.Date;

public class DailyLowPriceResult {

    private Date created;
    private String currency;
    private String destination;
    private String destinationDateMonth;
    /**
     * A primitive int, so an unset bean reads 0 rather than null.
     */
    private int numberOfPassengers;
    private String origin;
    private String originDateMonth;
    /**
     * Held as text; this class never parses or compares it.
     */
    private String price;

    public Date getCreated() {
        return created;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDestination() {
        return destination;
    }

    public String getDestinationDateMonth() {
        return destinationDateMonth;
    }

    public int getNumberOfPassengers() {
        return numberOfPassengers;
    }

    public String getOrigin() {
        return origin;
    }

    public String getOriginDateMonth() {
        return originDateMonth;
    }

    public String getPrice() {
        return price;
    }

    /**
     * True only when price and currency are both non-null and non-empty. For example, price "129"
     * with currency "" gives false. A blank " " passes, because only emptiness is checked.
     */
    public boolean hasPrice() {
        return price != null && !price.isEmpty() && currency != null && !currency.isEmpty();
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setDestinationDateMonth(String destinationDateMonth) {
        this.destinationDateMonth = destinationDateMonth;
    }

    public void setNumberOfPassengers(int numberOfPassengers) {
        this.numberOfPassengers = numberOfPassengers;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setOriginDateMonth(String originDateMonth) {
        this.originDateMonth = originDateMonth;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public String toString() {
        // Price and currency come first, not in declaration order. A null string field prints as
        // 'null' inside the quotes.
        return "DailyLowPriceResult{" +
                "price='" + price + '\'' +
                ", currency='" + currency + '\'' +
                ", created=" + created +
                ", origin='" + origin + '\'' +
                ", destination='" + destination + '\'' +
                ", originDateMonth='" + originDateMonth + '\'' +
                ", destinationDateMonth='" + destinationDateMonth + '\'' +
                ", numberOfPassengers=" + numberOfPassengers +
                '}';
    }
}
