/*
 * UpdateShoppingCartItemsRequest builds a POST request that sets the quantities of items in an
 * existing cart. It is given a cart id and a map of item uri to quantity. The setters return this
 * for chaining. On success, the response's "data" object is parsed into a ShoppingCart and passed
 * to onShoppingCartItemUpdated. A parse failure and every other error reach the listener's
 * onError, with parse failures using 4098.
 */
package aero.panasonic.inflight.services.globalcart.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequestListener;
import aero.panasonic.inflight.services.data.fs.volley.RequestListener;
import aero.panasonic.inflight.services.globalcart.data.ShoppingCart;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.android.volley.Request;

public class UpdateShoppingCartItemsRequest extends ShoppingCartRequest {

    /**
     * When this is null, responses and errors are ignored.
     */
    private OnShoppingCartItemUpdateListener listener;

    private String cartId;

    private Map<String, Integer> items;

    public UpdateShoppingCartItemsRequest() {
        // The inner listener reads the listener field at callback time, so it can be set after the
        // constructor runs.
        final JsonRequestListener requestListener = new JsonRequestListener() {
            @Override
            public void onDataReceived(final Bundle extras, final JSONObject data) {
                if (listener != null) {
                    try {
                        // A missing or non-object "data" becomes null. ShoppingCart throws, and
                        // the catch turns that into onError(4098).
                        final JSONObject cartJson = data.optJSONObject("data");
                        final ShoppingCart shoppingCart = new ShoppingCart(cartJson);
                        listener.onShoppingCartItemUpdated(shoppingCart);
                    } catch (JSONException e) {
                        Log.exception(e);
                        onError(4098);
                    }
                }
            }

            @Override
            public void onError(final int errorCode) {
                if (listener != null) {
                    listener.onError(errorCode);
                }
            }
        };
        setListener(requestListener);
    }


    @Override
    public byte[] getBody() {
        // The body is {"params":{"cart_id":id,"items":[{"uri":u,"quantity":q}]}}; for example, the
        // map {"b":0} sends [{"uri":"b","quantity":0}]. A null cartId drops that key. A null map
        // sends an empty items array, and an entry that fails to serialize is logged and skipped.
        JSONObject body = new JSONObject();
        JSONObject paramJsonObject = new JSONObject();
        JSONArray itemsJsonArray = new JSONArray();
        try {
            paramJsonObject.put("cart_id", cartId);
            if (items != null) {
                for (Map.Entry<String, Integer> item : items.entrySet()) {
                    try {
                        JSONObject itemJson = new JSONObject();
                        itemJson.put("uri", item.getKey());
                        itemJson.put("quantity", item.getValue());
                        itemsJsonArray.put(itemJson);
                    } catch (JSONException jsonException) {
                        Log.exception(jsonException);
                    }
                }
            }
            paramJsonObject.put("items", itemsJsonArray);
            body.put("params", paramJsonObject);
        } catch (JSONException jsonException) {
            Log.exception(jsonException);
        }
        // The string is encoded with the platform default charset.
        return body.toString().getBytes();
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getRequestPath() {
        return "/inflight/services/catalogs/global_cart/v1/update_items_quantity";
    }

    public UpdateShoppingCartItemsRequest setOnShoppingCartItemUpdateListener(OnShoppingCartItemUpdateListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The map holds the new quantity for each item uri. It is kept by reference until getBody
     * reads it.
     */
    public UpdateShoppingCartItemsRequest setItems(Map<String, Integer> items) {
        this.items = items;
        return this;
    }

    public UpdateShoppingCartItemsRequest setShoppingCartId(String shoppingCartId) {
        this.cartId = shoppingCartId;
        return this;
    }

    public interface OnShoppingCartItemUpdateListener extends RequestListener {

        void onShoppingCartItemUpdated(ShoppingCart shoppingCart);
    }
}
