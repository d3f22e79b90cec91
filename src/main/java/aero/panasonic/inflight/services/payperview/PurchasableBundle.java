/*
 * Holds one purchasable media bundle: its id, payment status and list of prices, each price being
 * a currency and an exact BigDecimal amount. fromJson and toJson convert between this object and
 * JSON with keys media_uri, price (an array of amount and currency objects) and payment_status
 * (the PaymentStatus ordinal). Parsing errors are logged rather than thrown, so a partly filled
 * bundle can come back.
 */
package aero.panasonic.inflight.services.payperview;

import aero.panasonic.inflight.services.payperview.PayPerViewV1.PaymentStatus;
import aero.panasonic.inflight.services.utils.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purchasable media bundle with its prices and payment status.
 */
public class PurchasableBundle {
     
    private static final String TAG = PurchasableBundle.class.getSimpleName();
    
    private String bundleId;
    private PaymentStatus paymentStatus;
    /**
     * Null until the first addPrice; getPrice hides that by returning an empty list.
     */
    private List<Price> prices;
    
    public static class Price {
        private String currency;
        private BigDecimal amount;
        
        public Price() {
            
        }
        
        /**
         * Parses the text exactly, so "4.99" stays 4.99; text that is not a number throws
         * NumberFormatException.
         */
        @Deprecated
        public void setAmount(String amount) {
            this.amount = new BigDecimal(amount);
        }

        
        
        public void setAmount(BigDecimal accurateAmount) {
            this.amount = accurateAmount;
        }

        /**
         * Returns the plain decimal text, or an empty string when no amount is set.
         */
        @Deprecated
        public String getAmount() {
            if (amount != null) {
                return amount.toString();
            }
            return "";
        }
        
        public BigDecimal getExactAmount() {
            return amount;
        }
        
        public String getCurrency() {
            return currency;
        }
        
        public void setCurrency(String currency) {
            this.currency = currency;
        }
        
        /**
         * Parse failures are caught and logged. With {"amount":"abc","currency":"USD"} the amount
         * fails first, so the currency line is skipped and both fields stay null.
         */
        public Price(JSONObject jsonData){
            try {
                if (jsonData != null && jsonData.has("amount")) {
                    amount = new BigDecimal(jsonData.optString("amount"));
                }
                if (jsonData != null && jsonData.has("currency")) {
                    currency = jsonData.optString("currency");
                }
            } catch (Exception e) {
                Log.exception(e);
            }
        }

        @Override
        public String toString(){
            return "amount: " + amount + ", " + "Currency: " + currency;            
        }
        
        /**
         * Needs a non-null amount, since a NullPointerException here is not caught.
         */
        public final JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("amount", this.amount.toString());
                json.put("currency", this.currency);
            } catch (JSONException e) {
                Log.exception(e);
            }
            return json;
        }
        
    }
    
    /**
     * Never returns null; a null or empty object gives a bundle with all fields unset.
     */
    public static PurchasableBundle fromJson(JSONObject json) {
        Log.v(TAG, "Purchasable Bundle from json: " + json);
        PurchasableBundle bundle = new PurchasableBundle();
        try {
            if (json != null) {
                if (json.has("media_uri")) {
                    bundle.setBundleId(json.optString("media_uri"));
                }
                if (json.has("price")) {
                    JSONArray prices = json.optJSONArray("price");
                    // Any element that is not an object throws JSONException, which ends parsing,
                    // so later prices and payment_status are not read.
                    for (int i = 0; prices != null && i < prices.length(); i++) {
                        JSONObject priceJson = prices.getJSONObject(i);
                        Price price = new Price(priceJson);
                        bundle.addPrice(price);
                    }
                }
                if (json.has("payment_status")) {
                    // optInt gives 0 for a missing or non-numeric value, which becomes
                    // PAYMENT_INITIATED. An index of 3 gives PAYMENT_NOT_STARTED, while 8 or -1
                    // leaves the status null.
                    int index = json.optInt("payment_status");
                    if (index >= 0 && index < PaymentStatus.values().length) {
                        bundle.setPaymentStatus(PaymentStatus.values()[index]);
                    }
                }
            }                
            Log.v(TAG, "Purchasable Bundle from json: " + bundle);
        } catch (JSONException e) {
            Log.exception(e);
        }
        return bundle;    
    }
    
    /**
     * Needs at least one addPrice call and a payment status set; a null list or status throws
     * outside the JSONException handler.
     */
    public final JSONObject toJson() {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("media_uri", this.bundleId);
            JSONArray prices = new JSONArray();
            for (Price price : this.prices) {
                prices.put(price.toJson());
            }            
            jsonData.put("price", prices);
            jsonData.put("payment_status", paymentStatus.ordinal());
        } catch (JSONException e) {
            Log.exception(e);
        }
        Log.v(TAG, "Purchasable Bundle in json: " + jsonData);
        return jsonData;
    }
    
    /**
     * Creates the list on first use; duplicates are kept.
     */
    public void addPrice(Price price){
        if(prices == null) {
            prices = new ArrayList<Price>();
        }
            prices.add(price);
    }
    
    public String getBundleId() {
        return bundleId;
    }

    public PaymentStatus getPaymentStatus() {
        return paymentStatus;
    }
    
    /**
     * Returns the live list when prices exist, so callers can change it. Otherwise it returns a
     * new empty list, and additions to that list are lost.
     */
    public List<Price> getPrice() {
        if(prices != null ) {
            return prices;
        } else {
            return new ArrayList<Price>();
        }
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setPaymentStatus(PaymentStatus paymentStatus) {
        this.paymentStatus = paymentStatus;
    }
    
    @Override
    public String toString(){
        return "[ BundleId: " + this.bundleId + "price: " + this.prices + "Payment Status: " + this.paymentStatus + " ]" ;
    }
}
