/*
 * Item parses one cart item (uri, quantity, prices, title) out of a JSON object, using fallback
 * defaults where keys are missing. Its prices are read and written through ItemPrice. The static
 * toJsonArray turns a list of items back into a JSON array by calling the private toJson on each
 * item. toJson uses the same key names that the constructor reads.
 */
package aero.panasonic.inflight.services.globalcart.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Item {

    private String uri;

    private int quantity;

    private List<ItemPrice> prices;

    private String title;

    /**
     * If a key is missing, the constructor uses a default and does not fail: uri becomes
     * "invalid_uri", quantity becomes -1, title becomes "invalid_title", and prices becomes an
     * empty list. A price entry that is not a JSON object makes getJSONObject throw, and that
     * aborts the whole constructor.
     */
    public Item(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            throw new JSONException("null json object");
        }

        uri = jsonObject.optString("uri", "invalid_uri");
        quantity = jsonObject.optInt("quantity", -1);
        prices = new ArrayList<>();
        JSONArray priceJsonArray = jsonObject.optJSONArray("price");
        if (priceJsonArray != null) {
            for (int i = 0; i < priceJsonArray.length(); i++) {
                JSONObject priceJsonObject = priceJsonArray.getJSONObject(i);
                prices.add(new ItemPrice(priceJsonObject));
            }
        }
        title = jsonObject.optString("title", "invalid_title");
    }

    /**
     * Price entries are written with the "currency" and "amount_per_item" keys that ItemPrice
     * reads.
     */
    private JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uri", uri);
        jsonObject.put("quantity", quantity);
        JSONArray priceJsonArray = new JSONArray();
        for (ItemPrice price : prices) {
            JSONObject priceJsonObject = new JSONObject();
            priceJsonObject.put("currency", price.getCurrency());
            priceJsonObject.put("amount_per_item", price.getAmountPerItem());
            priceJsonArray.put(priceJsonObject);
        }
        jsonObject.put("price", priceJsonArray);
        jsonObject.put("title", title);
        return jsonObject;
    }

    /**
     * A null list gives an empty array. If an item's toJson throws, the error is printed and that
     * item is skipped, so the array can hold fewer entries than the list.
     */
    public static JSONArray toJsonArray(List<Item> items) {
        JSONArray itemsJsonArray = new JSONArray();
        if (items != null) {
            for (Item item : items) {
                try {
                    itemsJsonArray.put(item.toJson());
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
        }
        return itemsJsonArray;
    }
}
