/*
 * Runs on its own thread to build a GetAllItemRequest for one package and submit it to the
 * service's shared request queue. The attached FetchAllItemsListener reads service and packageName
 * back from this task when the reply arrives.
 */
package aero.panasonic.inflight.services.globalcart;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.globalcart.request.GetAllItemRequest;
import com.android.volley.toolbox.StringRequest;

final class FetchAllItemsTask extends Thread {

    final GlobalCartService service;
    final String packageName;

    public FetchAllItemsTask(GlobalCartService service, String packageName) {
        this.service = service;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        StringRequest request = new GetAllItemRequest()
                .setOnShoppingCartReceiveListener(new FetchAllItemsListener(this))
                .setPackageName(packageName)
                .getRequest();
        // This fixed tag sets the fetch apart from client operations, which are tagged with their
        // generated request ID.
        request.setTag("GetAllItemRequest");
        JsonRequest.printRequest(request);
        service.requestQueue.submitRequest(request);
    }

}
