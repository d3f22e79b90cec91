/*
 * Handles the reply to the fetch of all shopping carts for one package, started by
 * FetchAllItemsTask. Errors go to that package's callbacks through the service. Received carts are
 * merged into the service's per-package cache, keyed by cart ID.
 */
package aero.panasonic.inflight.services.globalcart;

import aero.panasonic.inflight.services.globalcart.data.ShoppingCart;
import aero.panasonic.inflight.services.globalcart.request.GetAllItemRequest;
import aero.panasonic.inflight.services.utils.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class FetchAllItemsListener implements GetAllItemRequest.OnShoppingCartReceiveListener {

    private FetchAllItemsTask task;
    public FetchAllItemsListener(FetchAllItemsTask _task) {
        task = _task;
    }

    @Override
    public final void onError(int errorCode) {
        Log.e(GlobalCartService.TAG, "GetAllItemRequest.OnShoppingCartReceiveListener.onError() " + errorCode);
        task.service.onShoppingCartError(task.packageName, errorCode);
    }

    @Override
    public final void onShoppingCartReceived(Set<ShoppingCart> shoppingCarts) {
        Map<String, ShoppingCart> packageShoppingCarts = task.service.shoppingCarts.get(task.packageName);
        // first is true only when the package has no cache map yet, such as at registration or
        // after a disconnection cleared the cache. Only then are callbacks told the carts are
        // ready, so a later merge into an existing map stays silent.
        boolean first = (null == packageShoppingCarts);

        if (first) {
            packageShoppingCarts = new HashMap<>();
            task.service.shoppingCarts.put(task.packageName, packageShoppingCarts);
        }
        for (ShoppingCart shoppingCart : shoppingCarts)
            packageShoppingCarts.put(shoppingCart.getShoppingCartId(), shoppingCart);

        if (first) task.service.onShoppingCartsReady(task.packageName);
    }
}
