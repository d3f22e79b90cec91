/*
 * ItemPrice holds one price entry of an item, a currency and an amount per unit, both read from a
 * JSON object.
 */
package aero.panasonic.inflight.services.globalcart.data;

import org.json.JSONException;
import org.json.JSONObject;

final class ItemPrice {

    private double amountPerItem;
    private String currency;

    public ItemPrice(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            throw new JSONException("null json object");
        }

        // A missing amount becomes Double.MAX_VALUE and a missing currency becomes "USD", so
        // neither case raises an error.
        amountPerItem = jsonObject.optDouble("amount_per_item", Double.MAX_VALUE);
        currency = jsonObject.optString("currency", "USD");
    }

    public final String getCurrency() {
        return currency;
    }

    public final double getAmountPerItem() {
        return amountPerItem;
    }
}
