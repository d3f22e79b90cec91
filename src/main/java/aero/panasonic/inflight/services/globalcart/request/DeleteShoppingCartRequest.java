/*
 * DeleteShoppingCartRequest builds a POST request that deletes the cart named by its cart id. Its
 * success does not depend on a "data" object. Instead it checks the response for an "error" key:
 * if present, the request fails with the server's code or with 4098; if absent,
 * onShoppingCartDeleted is called. The setters return this for chaining.
 */
package aero.panasonic.inflight.services.globalcart.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequestListener;
import aero.panasonic.inflight.services.data.fs.volley.RequestListener;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;
import com.android.volley.Request;

public class DeleteShoppingCartRequest extends ShoppingCartRequest {

    private OnShoppingCartDeleteListener deleteListener;

    private String cartId;

    /**
     * The inner listener looks up deleteListener at callback time, so setting it after
     * construction still works.
     */
    public DeleteShoppingCartRequest() {
        final JsonRequestListener requestListener = new JsonRequestListener() {
            @Override
            public void onDataReceived(final Bundle extras, final JSONObject data) {
                if (deleteListener != null) {
                    // An error object that has "code" passes that code on; optInt gives 0 if the
                    // code is not a number. An "error" that is not an object, or has no code,
                    // gives 4098.
                    if (data.has("error")) {
                        final JSONObject jsonError = data.optJSONObject("error");
                        if (jsonError != null && jsonError.has("code")) {
                            onError(jsonError.optInt("code"));
                        } else {
                            onError(4098);
                        }
                    } else {
                        // No field of the response is parsed here, so any response without an
                        // "error" key counts as a successful delete.
                        deleteListener.onShoppingCartDeleted();
                    }
                }
            }

            @Override
            public void onError(int errorCode) {
                if (deleteListener != null) {
                    deleteListener.onError(errorCode);
                }
            }
        };
        setListener(requestListener);
    }

    @Override
    public byte[] getBody() {
        // The body is {"params":{"cart_id":id}}. A null id drops the key, so this becomes
        // {"params":{}}.
        JSONObject body = new JSONObject();
        JSONObject paramJsonObject = new JSONObject();
        try {
            paramJsonObject.put("cart_id", cartId);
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
        return "/inflight/services/catalogs/global_cart/v1/delete_cart";
    }

    /**
     * Stores the delete listener. It is the only way to set deleteListener.
     */
    public DeleteShoppingCartRequest setOnShoppingCartCreateListener(
            OnShoppingCartDeleteListener listener) {
        this.deleteListener = listener;
        return this;
    }

    public DeleteShoppingCartRequest setShoppingCartId(String shoppingCartId) {
        this.cartId = shoppingCartId;
        return this;
    }


    public interface OnShoppingCartDeleteListener extends RequestListener {

        void onShoppingCartDeleted();
    }
}
