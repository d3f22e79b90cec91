/*
 * ShoppingCart parses a cart JSON object into an id, a list of per-currency totals, an item count
 * and a list of items. It hands each total to TotalPrice and each item to Item. equals and
 * hashCode look only at the cart id, so a HashSet of carts keeps one cart per id.
 */
package aero.panasonic.inflight.services.globalcart.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCart {

    private String cartId;

    private List<TotalPrice> totalPrices;

    private int totalItems;

    private List<Item> items;

    /**
     * A missing id becomes "invalid_cart_id", so equals and hashCode never see a null id.
     * total_items defaults to 0. A total_price entry that is not an object throws from
     * getJSONObject. An items entry that is not an object becomes null through optJSONObject, and
     * Item then throws. Either case aborts the parse.
     */
    public ShoppingCart(JSONObject cartJsonObject) throws JSONException {
        if (cartJsonObject == null) {
            throw new JSONException("null json object");
        }

        cartId = cartJsonObject.optString("cart_id", "invalid_cart_id");
        totalPrices = new ArrayList<>();
        final JSONArray totalPricesJsonArray = cartJsonObject.optJSONArray("total_price");
        if (totalPricesJsonArray != null) {
            for (int i = 0; i < totalPricesJsonArray.length(); i++) {
                final JSONObject totalPriceJsonObject = totalPricesJsonArray.getJSONObject(i);
                totalPrices.add(new TotalPrice(totalPriceJsonObject));
            }
        }

        totalItems = cartJsonObject.optInt("total_items", 0);
        items = new ArrayList<>();
        JSONArray itemsJsonArray = cartJsonObject.optJSONArray("items");
        if (itemsJsonArray != null) {
            for (int i = 0; i < itemsJsonArray.length(); i++) {
                items.add(new Item(itemsJsonArray.optJSONObject(i)));
            }
        }

    }

    @Override
    public boolean equals(Object obj) {
        // Two carts parsed without ids both get "invalid_cart_id", so they compare equal.
        return obj instanceof ShoppingCart && ((ShoppingCart) obj).cartId.equals(cartId);
    }

    public List<Item> getItems() {
        return items;
    }

    public String getShoppingCartId() {
        return cartId;
    }

    public List<TotalPrice> getTotalPrice() {
        return totalPrices;
    }

    @Override
    public int hashCode() {
        return cartId.hashCode();
    }
}
