/*
 * CreateShoppingCartRequest builds a POST request that creates a new cart holding the given items,
 * sent as a map of item uri to quantity. The setters store the items and listener and return this
 * for chaining. On a response, its "data" object is parsed into a ShoppingCart and passed to
 * onShoppingCartCreated. A parse failure is reported as error 4098, and every error goes to the
 * same listener's onError.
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

public class CreateShoppingCartRequest extends ShoppingCartRequest {

    /**
     * Maps item uri to quantity. The map is stored by reference and read only when getBody runs.
     */
    private Map<String, Integer> items;

    /**
     * When this is null, both the success callback and error callbacks are skipped.
     */
    private OnShoppingCartCreateListener listener;

    public CreateShoppingCartRequest() {
        // The inner listener reads the listener field at callback time, so the order of setter
        // calls and construction does not matter.
        final JsonRequestListener dataListener = new JsonRequestListener() {
            @Override
            public void onDataReceived(final Bundle extras, final JSONObject data) {
                if (listener != null) {
                    try {
                        // A missing or non-object "data" becomes null. ShoppingCart then throws,
                        // and the catch reports it as 4098.
                        final JSONObject cartJson = data.optJSONObject("data");
                        final ShoppingCart shoppingCart = new ShoppingCart(cartJson);
                        listener.onShoppingCartCreated(shoppingCart);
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
        setListener(dataListener);
    }

    @Override
    public byte[] getBody() {
        // Unlike the other cart requests, this body has no cart_id: it is
        // {"params":{"items":[{"uri":u,"quantity":q}]}}. A null or empty map gives "items":[]. An
        // entry that fails to serialize is logged and skipped.
        JSONObject body = new JSONObject();
        JSONObject paramJsonObject = new JSONObject();
        JSONArray itemsJsonArray = new JSONArray();
        try {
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
        return body.toString().getBytes();
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getRequestPath() {
        return "/inflight/services/catalogs/global_cart/v1/create";
    }

    public CreateShoppingCartRequest setOnShoppingCartCreateListener(
            OnShoppingCartCreateListener listener) {
        this.listener = listener;
        return this;
    }

    public CreateShoppingCartRequest setItems(Map<String, Integer> items) {
        this.items = items;
        return this;
    }

    public interface OnShoppingCartCreateListener extends RequestListener {

        void onShoppingCartCreated(ShoppingCart shoppingCart);
    }

}
