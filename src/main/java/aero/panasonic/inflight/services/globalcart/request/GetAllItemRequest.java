/*
 * GetAllItemRequest fetches every cart from the all_items path and passes them to the listener as
 * a set. It overrides neither getBody nor getMethod, so both come from JsonRequest. The response's
 * "data" array is parsed entry by entry into ShoppingCart objects. Any parse failure drops the
 * whole result and reports error 4098.
 */
package aero.panasonic.inflight.services.globalcart.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequestListener;
import aero.panasonic.inflight.services.data.fs.volley.RequestListener;
import aero.panasonic.inflight.services.globalcart.data.ShoppingCart;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllItemRequest extends ShoppingCartRequest {

    private OnShoppingCartReceiveListener listener;

    public GetAllItemRequest() {
        // The inner listener reads the listener field at callback time, so setting it after
        // construction still takes effect.
        final JsonRequestListener requestListener = new JsonRequestListener() {
            @Override
            public void onDataReceived(final Bundle extras, final JSONObject data) {
                if (listener != null) {
                    try {
                        // getJSONArray throws when "data" is missing or is not an array, which
                        // leads to onError(4098).
                        final JSONArray cartsJson = data.getJSONArray("data");
                        // ShoppingCart equality is by id, so entries that share an id, including
                        // ones without an id, collapse to one cart. For example, three entries
                        // whose ids are "x", "x" and "y" give a set of two.
                        final Set<ShoppingCart> shoppingCarts = new HashSet<>();
                        for (int i = 0; i < cartsJson.length(); i++) {
                            // A non-object entry becomes null and ShoppingCart throws, so one bad
                            // entry fails the whole response.
                            shoppingCarts.add(new ShoppingCart(cartsJson.optJSONObject(i)));
                        }
                        listener.onShoppingCartReceived(shoppingCarts);
                    } catch (JSONException e) {
                        Log.exception(e);
                        onError(4098);
                    }
                }
            }

            @Override
            public void onError(int errorCode) {
                if (listener != null) {
                    listener.onError(errorCode);
                }
            }
        };
        setListener(requestListener);
    }

    @Override
    public String getRequestPath() {
        return "/inflight/services/catalogs/global_cart/v1/all_items";
    }

    public GetAllItemRequest setOnShoppingCartReceiveListener(OnShoppingCartReceiveListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnShoppingCartReceiveListener extends RequestListener {

        void onShoppingCartReceived(Set<ShoppingCart> shoppingCarts);
    }

}
