/*
 * TotalPrice parses one cart total in a single currency: an amount and a discount amount. The
 * static toJsonArray writes a list of totals back to a JSON array under the same three keys the
 * constructor reads.
 */
package aero.panasonic.inflight.services.globalcart.data;

import aero.panasonic.inflight.services.utils.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TotalPrice {

    private String currency;

    private double totalAmount;

    private double totalDiscountAmount;

    public TotalPrice(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            throw new JSONException("null json object");
        }

        // Defaults for missing keys: currency is "USD", totalAmount is Double.MAX_VALUE, and
        // totalDiscountAmount is -1.
        currency = jsonObject.optString("currency", "USD");
        totalAmount = jsonObject.optDouble("total_amount", Double.MAX_VALUE);
        totalDiscountAmount = jsonObject.optDouble("total_discount_amount", -1);
    }

    /**
     * A null list gives an empty array. If a total fails to serialize, it is logged and skipped.
     * Both amounts are read straight from the fields, since currency is the only one with a
     * getter.
     */
    public static JSONArray toJsonArray(List<TotalPrice> totalPrices) {
        JSONArray totalPriceJsonArray = new JSONArray();
        if (totalPrices != null) {
            for (final TotalPrice totalPrice : totalPrices) {
                try {
                    final JSONObject totalPriceJsonObject = new JSONObject();
                    totalPriceJsonObject.put("currency", totalPrice.getCurrency());
                    totalPriceJsonObject.put("total_amount", totalPrice.totalAmount);
                    totalPriceJsonObject.put("total_discount_amount", totalPrice.totalDiscountAmount);
                    totalPriceJsonArray.put(totalPriceJsonObject);
                } catch (JSONException jsonException) {
                    Log.exception(jsonException);
                }
            }
        }
        return totalPriceJsonArray;
    }

    public String getCurrency() {
        return currency;
    }
}
