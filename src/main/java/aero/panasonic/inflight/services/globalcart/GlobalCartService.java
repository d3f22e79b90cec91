/*
 * Implements the IGlobalCartService binder interface as one shared instance. It sends cart
 * operations from client apps to the backend through a request queue and keeps a per-package cart
 * cache. Clients register a client ID, package name and callback; the package must belong to the
 * caller, and its carts are then fetched or reported ready. Create, delete, add and update return
 * a request ID at once, or SERVICE_ERROR when the IfeService link is not ready, and later report
 * the outcome to the client's callback under that ID. Reads answer from the cache.
 * IfeServiceConnection refetches carts on reconnection and clears them on disconnection.
 */
package aero.panasonic.inflight.services.globalcart;

import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.data.fs.volley.RequestQueue;
import aero.panasonic.inflight.services.globalcart.data.Item;
import aero.panasonic.inflight.services.globalcart.data.ShoppingCart;
import aero.panasonic.inflight.services.globalcart.data.TotalPrice;
import aero.panasonic.inflight.services.globalcart.request.AddShoppingCartItemsRequest;
import aero.panasonic.inflight.services.globalcart.request.Constants;
import aero.panasonic.inflight.services.globalcart.request.CreateShoppingCartRequest;
import aero.panasonic.inflight.services.globalcart.request.DeleteShoppingCartRequest;
import aero.panasonic.inflight.services.globalcart.request.UpdateShoppingCartItemsRequest;
import aero.panasonic.inflight.services.ifedataservice.aidl.globalcart.IGlobalCartCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.globalcart.IGlobalCartService;
import aero.panasonic.inflight.services.ifeservice.IfeService;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceEventCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;
import com.android.volley.toolbox.StringRequest;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import aero.panasonic.inflight.services.utils.DebugLog;

public class GlobalCartService extends IGlobalCartService.Stub {

    static final String TAG = "GlobalCartService";

    /**
     * Prefixes for the request IDs built by getRequestId. Each operation type has its own prefix,
     * but all of them share one counter.
     */
    private static final String SERVICE_TYPE_CREATE_SHOPPING_CART = "CSC";
    private static final String SERVICE_TYPE_DELETE_SHOPPING_CART = "DSC";
    private static final String SERVICE_TYPE_ADD_SHOPPING_CART_ITEMS = "ASCI";
    private static final String SERVICE_TYPE_UPDATE_SHOPPING_CART_ITEMS = "USCI";

    /**
     * Returned in place of a request ID when the IfeService link is not ready. No request is sent
     * and no callback follows.
     */
    private static final String SERVICE_ERROR = "SERVICE_ERROR";


    private static GlobalCartService INSTANCE;
    /**
     * Counter appended to request IDs. It only grows and is shared by every operation type, so
     * each ID stays distinct until the int overflows.
     */
    private volatile int serviceId = 0;

    /**
     * Both maps are keyed by the client ID given at registration: packageNames ties it to the
     * client's package, and callbacks ties it to its binder callback. A callback whose call throws
     * RemoteException is removed, while its package entry stays.
     */
    private Map<Integer, String> packageNames = new ConcurrentHashMap<>();
    private Map<Integer, IGlobalCartCallback> callbacks = new ConcurrentHashMap<>();

    /**
     * Cart cache, mapping package name to a map from cart ID to cart. A missing package entry
     * means its carts are not fetched yet or were cleared. Read calls then report no carts, and
     * write replies skip caching.
     */
    Map<String, Map<String, ShoppingCart>> shoppingCarts = new HashMap<>();
    RequestQueue requestQueue;
    /**
     * Identifies this service when it registers for IfeService system events.
     */
    private int ifeClientId = this.hashCode();
    private IfeServiceConnection ifeServiceConnection;
    private final PackageManager packageManager;


    /**
     * Drops the whole cache and starts one fetch per registered client. Each package's reply is
     * then handled as a first load, so its callbacks get onShoppingCartsReady again. A package
     * registered under several client IDs is fetched once per ID.
     */
    private void fetchAllItems() {
        shoppingCarts.clear();
        for (String packageName : packageNames.values())
            fetchAllItems(packageName);
    }

    /**
     * Starts a new thread on each call. The result arrives later through FetchAllItemsListener.
     */
    private synchronized void fetchAllItems(String packageName) {
        new FetchAllItemsTask(this, packageName).start();
    }

    /**
     * Tracks the binder link to IfeService and its connection state. isReady gates every write
     * operation of the service.
     */
    public class IfeServiceConnection implements ServiceConnection {

        /**
         * Set when event registration succeeds or a RECONNECTION event arrives, and cleared by
         * DISCONNECTION. isReady also needs ifeService to be non-null.
         */
        private boolean available;
        private IIfeServiceApi ifeService = null;

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            Log.v(TAG, "GlobalCartService.IfeServiceConnection.onServiceConnected(" + name + ")");
            ifeService = IIfeServiceApi.Stub.asInterface(service);
            if (null != ifeService) {
                Log.v(TAG, "bind to IfeService succeed");
                try {
                    // available is set only after this call returns. If it throws RemoteException,
                    // available keeps its previous value.
                    ifeService.registerIfeSystemEvent(ifeClientId, eventCallback);
                    available = true;
                } catch (RemoteException e) {
                    Log.exception(e);
                }
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            DebugLog.logWrapped("GlobalCartService.IfeServiceConnection.onServiceDisconnected(", name, ")", TAG);
            // available is left as it is, but isReady still turns false because ifeService is now
            // null.
            ifeService = null;
        }

        private IIfeServiceEventCallback.Stub eventCallback = new IIfeServiceEventCallback.Stub() {
            @Override
            public void onConnectionStateChange(int status, String msg) throws RemoteException {
                DebugLog.logIntAndString("IfeServiceConnection.onIfeServiceEvent: status = ", ", msg = ", msg, status, TAG);
                // status is used as an ordinal of IfeService.IfeServiceEvent, so it must lie
                // between 0 and the number of constants minus one. Events other than the two below
                // change nothing here but still trigger notifyAvailability.
                switch (IfeService.IfeServiceEvent.values()[status]) {
                    case RECONNECTION:
                        available = true;
                        // After reconnection the cache is cleared and rebuilt for each registered
                        // client.
                        fetchAllItems();
                        break;
                    case DISCONNECTION:
                        available = false;
                        // Cart data is discarded while disconnected, so reads return no carts
                        // until a reconnection refetches them.
                        shoppingCarts.clear();
                        break;
                }
                notifyAvailability();
            }

            @Override
            public void onIfeServiceEvent(int eventId, String msg) throws RemoteException {
                DebugLog.logIntAndString("IfeServiceConnection.onIfeServiceEvent: eventId = ", ", msg = ", msg, eventId, TAG);
            }
        };

        // 登録済みの全コールバックへカートの利用可否を通知する
        private void notifyAvailability() {
            // An explicit iterator lets a callback that throws RemoteException be removed during
            // the walk, while the remaining callbacks are still notified.
            Iterator<Map.Entry<Integer, IGlobalCartCallback>> iterator = GlobalCartService.this.callbacks.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, IGlobalCartCallback> entry = iterator.next();
                try {
                    entry.getValue().onShoppingCartAvailabilityChanged(available);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    iterator.remove();
                }
            }
        }

        public final boolean isReady() {
            return ((null != ifeService) && available);
        }
    }


    /**
     * 指定したパッケージで登録されたコールバックにエラーを通知する。
     *
     * @param packageName パッケージ名
     * @param errorCode エラーコード
     */
    final void onShoppingCartError(String packageName, int errorCode) {
        // Only callbacks registered under packageName are told. It is called from
        // FetchAllItemsListener.onError, which has no request ID, so an empty string is passed as
        // the ID. Callbacks that throw are removed during the walk.
        Iterator<Map.Entry<Integer, IGlobalCartCallback>> iterator = callbacks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, IGlobalCartCallback> entry = iterator.next();
            try {
                if (packageName.equals(packageNames.get(entry.getKey())))
                    entry.getValue().onError("", errorCode);
            } catch (RemoteException e) {
                e.printStackTrace();
                iterator.remove();
            }
        }
    }

    /**
     * Tells each callback registered for packageName that its carts are loaded. This happens after
     * the first fetch reply for a package, and at registration when the cache already holds the
     * package. Callbacks that throw are removed as in onShoppingCartError.
     */
    final void onShoppingCartsReady(String packageName) {
        Iterator<Map.Entry<Integer, IGlobalCartCallback>> iterator = callbacks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, IGlobalCartCallback> entry = iterator.next();
            try {
                if (packageName.equals(packageNames.get(entry.getKey())))
                    entry.getValue().onShoppingCartsReady();
            } catch (RemoteException e) {
                e.printStackTrace();
                iterator.remove();
            }
        }
    }

    /**
     * GlobalCartServiceコンストラクタ
     *
     * @param context コンテキスト
     */
    private GlobalCartService(final Context context) {
        // This queue is shared by the service's own requests and every FetchAllItemsTask.
        requestQueue = RequestQueue.getInstance(context, InFlightServices.GLOBAL_CART_V1);
        packageManager = context.getPackageManager();
        Constants.queryAndroidId(context);

        // The connection is stored as it is passed to the bind call. Until onServiceConnected
        // runs, isReady is false and write calls return SERVICE_ERROR.
        new ServiceUtil(context).bindToIfeService(
                ifeServiceConnection = new IfeServiceConnection(), Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
    }

    /**
     * GlobalCartServiceクラスのインスタンスを取得する。<br>
     * シングルトン利用するため最初にインスタンス生成時に引数で渡すContextを取得して利用する。<br>
     * @param applicationContext Contextインスタンス
     * @return インスタンス
     */
    public static GlobalCartService getInstance(final Context applicationContext) {
        // The first call's context is kept. Later calls return the same instance whatever context
        // they pass.
        if (null == INSTANCE) {
            INSTANCE = new GlobalCartService(applicationContext);
        }
        return INSTANCE;
    }

    private synchronized String getRequestId(String serviceType) {
        // Appends the current counter to the prefix and then increments it. For example, with
        // serviceId at 7, ASCI gives ASCI7 and the counter becomes 8. The method is synchronized
        // so two binder threads never take the same number.
        return DebugLog.builderOf(serviceType).append(serviceId++).toString();
    }

    /**
     *
     * AIDLメソッドの実装。<br>
     * 常にtrueを返す。
     * @return true
     */
    @Override
    public boolean isCompatible(int version, int appApiVersion, String appName) throws RemoteException {
        return true;
    }

    /**
     * 指定した内容のショッピングカートを作成して複数のアイテムを関連づけます。
     *
     * @param clientId クライアントID
     * @param bundle SHOPPING_CART_ITEMS
     * @return 要求ID 要求IDは呼び出し時に自動採番されて、返却される。
     * このIDは{@link IGlobalCartCallback#onError(String, int)}
     * 及び {@link IGlobalCartCallback#onShoppingCartCreated(String, String)}のパラメータに含まれる。
     * onShoppingCartCreatedが呼び出された場合は第2引数に作成したカートのIDが含まれる。(SID)
     * IfeServiceに接続されていない場合はSERVICE_ERRORが返却される。
     */
    @Override
    public String createShoppingCart(final int clientId, Bundle bundle) throws RemoteException {
        DebugLog.logInt(clientId, "createShoppingCart() ", TAG);
        if (!ifeServiceConnection.isReady())
            return SERVICE_ERROR;

        final String messageId = getRequestId(SERVICE_TYPE_CREATE_SHOPPING_CART);

        // The request carries the item map from SHOPPING_CART_ITEMS and the client's registered
        // package. Its listener answers only this client, looking its callback up again by
        // clientId when the reply comes.
        StringRequest request = new CreateShoppingCartRequest()
            .setItems((HashMap<String, Integer>) bundle.getSerializable("SHOPPING_CART_ITEMS"))
            .setOnShoppingCartCreateListener(new CreateShoppingCartRequest.OnShoppingCartCreateListener() {
                @Override
                public final void onError(int errorCode) {
                    Log.e(TAG, "CreateShoppingCartRequest.OnShoppingCartCreateListener.onError() " + errorCode);
                    try {
                        if (null != callbacks.get(clientId)) callbacks.get(clientId).onError(messageId, errorCode);
                    } catch (RemoteException e) {
                        Log.exception(e);
                        // A client whose callback throws is dropped, so later replies for it are
                        // skipped by the null check.
                        callbacks.remove(clientId);
                    }
                }
                @Override
                public final void onShoppingCartCreated(ShoppingCart sc) {
                    Log.v(TAG, "onShoppingCartCreated()");
                    // The new cart is cached only if the package's cache map exists. Before the
                    // first fetch finishes, or after a disconnection, it is not stored, yet the
                    // client is still told of the creation.
                    Map<String, ShoppingCart> carts = shoppingCarts.get(packageNames.get(clientId));
                    if (null != carts) carts.put(sc.getShoppingCartId(), sc);
                    try {
                        if (null != callbacks.get(clientId)) callbacks.get(clientId).onShoppingCartCreated(messageId, sc.getShoppingCartId());
                    } catch (RemoteException e) {
                        Log.exception(e);
                        callbacks.remove(clientId);
                    }
                }
            })
            .setPackageName(packageNames.get(clientId))
            .getRequest();
        // Tagging with messageId ties the queued request to the ID returned to the client.
        request.setTag(messageId);
        JsonRequest.printRequest(request);
        requestQueue.submitRequest(request);
        return messageId;
    }

    /**
     * 指定したショッピングカートを削除します。<br>
     *
     * @param clientId クライアントID
     * @param bundle SHOPPING_CART_IDS: 削除対象のショッピングカートのIDのセット
     * @return 要求ID 要求IDは呼び出し時に自動採番されて、返却される。
     * このIDは{@link IGlobalCartCallback#onError(String, int)}
     * 及び{@link IGlobalCartCallback#onOperationSucceed(String)}のパラメータに含まれる。
     */
    @Override
    public String deleteShoppingCart(final int clientId, Bundle bundle) throws RemoteException {
        DebugLog.logInt(clientId, "deleteShoppingCart() ", TAG);
        if (!ifeServiceConnection.isReady())
            return SERVICE_ERROR;

        // A missing or empty set sends no request. A request ID is still returned, but no callback
        // ever arrives for it.
        final HashSet<String> cartIds = (HashSet<String>) bundle.getSerializable("SHOPPING_CART_IDS");
        final String messageId = getRequestId(SERVICE_TYPE_DELETE_SHOPPING_CART);

        // 各カートに対してrequestを発行
        if (null != cartIds)
            for (final String shoppingCartId : cartIds) {
                // One request is sent per cart, all sharing messageId. The client may get one
                // onOperationSucceed or onError per cart under the same ID; for example, three
                // cart IDs give three callbacks.
                StringRequest request = new DeleteShoppingCartRequest()
                    .setShoppingCartId(shoppingCartId)
                    .setOnShoppingCartCreateListener(new DeleteShoppingCartRequest.OnShoppingCartDeleteListener() {
                        @Override
                        public final void onError(int errorCode) {
                            Log.e(TAG, "DeleteShoppingCartRequest.OnShoppingCartDeleteListener.onError() " + errorCode);
                            try {
                                if (null != callbacks.get(clientId)) callbacks.get(clientId).onError(messageId, errorCode);
                            } catch (RemoteException e) {
                                Log.exception(e);
                                callbacks.remove(clientId);
                            }
                        }

                        @Override
                        public final void onShoppingCartDeleted() {
                            DebugLog.appendAndLog(new StringBuilder("DeleteShoppingCartRequest.onShoppingCartDeleted() "), shoppingCartId, TAG);
                            Map<String, ShoppingCart> carts = shoppingCarts.get(packageNames.get(clientId));
                            // Removes the deleted cart from the package cache so
                            // getAvailableShoppingCart stops listing it.
                            if (null != carts) carts.remove(shoppingCartId);
                            try {
                                if (null != callbacks.get(clientId)) callbacks.get(clientId).onOperationSucceed(messageId);
                            } catch (RemoteException e) {
                                Log.exception(e);
                                callbacks.remove(clientId);
                            }
                        }
                    }).setPackageName(packageNames.get(clientId)).getRequest();
                request.setTag(messageId);
                JsonRequest.printRequest(request);
                requestQueue.submitRequest(request);
            }
        return messageId;
    }

    /**
     * Serviceに保持されている、クライアントのパッケージのカートのIDリストを取得する。
     * @return Bundle
     * SHOPPING_CART_IDS (HashSet&lt;String&gt;) カートのIDリスト
     * @throws RemoteException
     */
    @Override
    public Bundle getAvailableShoppingCart(final int clientId) throws RemoteException {
        Log.v(TAG, "getAvailableShoppingCart()");
        Bundle bundle = new Bundle();
        HashSet<String> keys = new HashSet<>();

        // Copies the cart IDs into a new set. An unregistered client or an unloaded package yields
        // an empty set rather than null.
        if (null != shoppingCarts && null != shoppingCarts.get(packageNames.get(clientId)))
            for (String key : shoppingCarts.get(packageNames.get(clientId)).keySet())
                keys.add(key);

        bundle.putSerializable("SHOPPING_CART_IDS", keys);

        return bundle;
    }


    /**
     * 指定したショッピングカートに含まれる商品(item)のリストをJsonArrayの文字列で返却する。<br>
     * カートが見つからない場合はItem.toJsonArray(null)の結果が返却される。
     * @param clientId クライアントID
     * @param bundle SHOPPING_CART_ID: 対象のショッピングカートのID
     * @return String JsonArrayの文字列
     */
    @Override
    public String getItems(final int clientId, final Bundle bundle) throws RemoteException {
        final String shoppingCartId = bundle.getString("SHOPPING_CART_ID");
        DebugLog.logString(shoppingCartId, "getItems() ", TAG);
        // This local map hides the field and holds only the carts of this client's package.
        Map<String, ShoppingCart> shoppingCarts = GlobalCartService.this.shoppingCarts.get(packageNames.get(clientId));
        return Item.toJsonArray((null == shoppingCartId || null == shoppingCarts || null == shoppingCarts.get(shoppingCartId)) ? null : shoppingCarts.get(shoppingCartId).getItems()).toString();
    }

    /**
     * 指定したカートの合計金額をJsonArrayの文字列で返却する。<br>
     * カートが見つからない場合はTotalPrice.toJsonArray(null)の結果が返却される。
     * @param clientId クライアントID
     * @param bundle SHOPPING_CART_ID: 対象のショッピングカートのID
     * @return String JsonArrayの文字列
     */
    @Override
    public String getTotalPrice(final int clientId, final Bundle bundle) throws RemoteException {
        final String shoppingCartId = bundle.getString("SHOPPING_CART_ID");
        DebugLog.logString(shoppingCartId, "getTotalPrice() ", TAG);
        Map<String, ShoppingCart> shoppingCarts = GlobalCartService.this.shoppingCarts.get(packageNames.get(clientId));
        return TotalPrice.toJsonArray((null == shoppingCartId || null == shoppingCarts || null == shoppingCarts.get(shoppingCartId)) ?
            null : shoppingCarts.get(shoppingCartId).getTotalPrice()).toString();
    }

    /**
     * Bundleに格納されている複数の商品(アイテム)をShoppingCartの商品情報に追加する。
     *
     * @param clientId クライアントID
     * @param bundle SHOPPING_CART_ID: 追加対象のショッピングカートのid
     *               SHOPPING_CART_ITEMS: HashMap String Integer (media URI to quantity)
     * @return String 要求ID 要求IDは呼び出し時に自動採番されて、返却される。
     * このIDは{@link IGlobalCartCallback#onError(String, int)}
     * 及び {@link IGlobalCartCallback#onOperationSucceed(String)}のパラメータに含まれる。
     * @throws RemoteException
     */
    @Override
    public String addItems(final int clientId, Bundle bundle) throws RemoteException {
        DebugLog.logInt(clientId, "addItems() ", TAG);
        if (!ifeServiceConnection.isReady())
            return SERVICE_ERROR;

        // サービスタイプ(ASCI)に連番を付けた要求IDがタグとして設定される、この返り値はコールバックのパラメータにも使用される。
        final String messageId = getRequestId(SERVICE_TYPE_ADD_SHOPPING_CART_ITEMS);

        //リクエスト発行
        StringRequest request = new AddShoppingCartItemsRequest()
            .setShoppingCartId  (bundle.getString("SHOPPING_CART_ID"))
            .setItems           ((HashMap<String, Integer>) bundle.getSerializable("SHOPPING_CART_ITEMS"))
            .setOnShoppingCartItemAddListener(new AddShoppingCartItemsRequest.OnShoppingCartItemAddListener() {
                @Override
                public final void onError(int errorCode) {
                    Log.e(TAG, "AddShoppingCartItemsRequest.OnShoppingCartItemAddListener.onError() " + errorCode);
                    try {
                        if (null != callbacks.get(clientId)) callbacks.get(clientId).onError(messageId, errorCode);
                    } catch (RemoteException e) {
                        Log.exception(e);
                        callbacks.remove(clientId);
                    }
                }

                @Override
                public final void onShoppingCartItemAdded(ShoppingCart sc) {
                    Log.v(TAG, "AddShoppingCartItemsRequest.onShoppingCartItemAdded()");
                    Map<String, ShoppingCart> carts = shoppingCarts.get(packageNames.get(clientId));
                    // The reply carries the whole cart, which replaces the cached copy under its
                    // ID, so getItems and getTotalPrice see the new contents. Nothing is cached
                    // when the package map is absent.
                    if (null != carts) carts.put(sc.getShoppingCartId(), sc);
                    if (null != callbacks.get(clientId)) {
                        try {
                            callbacks.get(clientId).onOperationSucceed(messageId);
                        } catch (RemoteException e) {
                            Log.exception(e);
                            callbacks.remove(clientId);
                        }
                    }
                }
            })
            .setPackageName(packageNames.get(clientId))
            .getRequest();
        request.setTag(messageId);
        JsonRequest.printRequest(request);
        requestQueue.submitRequest(request);
        return messageId;
    }

    /**
     * 指定したショッピングカートにある複数の商品(アイテム)の情報を更新する。
     *
     * @param clientId クライアントID
     * @param bundle SHOPPING_CART_ID: 更新対象のショッピングカートのid
     *               SHOPPING_CART_ITEMS: 更新する商品(アイテム)のリスト
     * @return 要求ID 要求IDは呼び出し時に自動採番されて、返却される。
     * このIDは{@link IGlobalCartCallback#onError(String, int)}及び
     * {@link IGlobalCartCallback#onOperationSucceed(String)}のパラメータに含まれる。
     * @throws RemoteException
     */
    @Override
    public String updateItems(final int clientId, final Bundle bundle) throws RemoteException {
        DebugLog.logInt(clientId, "updateItems() ", TAG);
        if (!ifeServiceConnection.isReady())
            return SERVICE_ERROR;

        final String messageId = getRequestId(SERVICE_TYPE_UPDATE_SHOPPING_CART_ITEMS);

        //リクエスト発行
        StringRequest request = new UpdateShoppingCartItemsRequest()
            .setShoppingCartId  (bundle.getString("SHOPPING_CART_ID"))
            .setItems           ((HashMap<String, Integer>) bundle.getSerializable("SHOPPING_CART_ITEMS"))
            .setOnShoppingCartItemUpdateListener(new UpdateShoppingCartItemsRequest.OnShoppingCartItemUpdateListener() {
                @Override
                public final void onError(int errorCode) {
                    Log.e(TAG, "UpdateShoppingCartItemsRequest.OnShoppingCartItemUpdateListener.onError() " + errorCode);
                    try {
                        if (null != callbacks.get(clientId)) callbacks.get(clientId).onError(messageId, errorCode);
                    } catch (RemoteException e) {
                        Log.exception(e);
                        callbacks.remove(clientId);
                    }
                }

                @Override
                public final void onShoppingCartItemUpdated(ShoppingCart sc) {
                    Log.v(TAG, "UpdateShoppingCartItemsRequest.onShoppingCartItemUpdated()");
                    Map<String, ShoppingCart> carts = shoppingCarts.get(packageNames.get(clientId));
                    // As in addItems, the cart from the reply replaces the cached copy only when
                    // the package map exists.
                    if (null != carts) carts.put(sc.getShoppingCartId(), sc);
                    if (null != callbacks.get(clientId)) {
                        try {
                            callbacks.get(clientId).onOperationSucceed(messageId);
                        } catch (RemoteException e) {
                            Log.exception(e);
                            callbacks.remove(clientId);
                        }
                    }
                }
            })
            .setPackageName(packageNames.get(clientId))
            .getRequest();
        request.setTag(messageId);
        JsonRequest.printRequest(request);
        requestQueue.submitRequest(request);
        return messageId;
    }

    @Override
    public void registerGlobalCartCallback(final int clientId, final String packageName, IGlobalCartCallback callback) throws RemoteException {
        // The calling app's UID is read from the binder transaction, so a client cannot register
        // under another app's package name. A UID with no packages is refused as well.
        String[] callerPackages = packageManager.getPackagesForUid(Binder.getCallingUid());
        if (null == callerPackages || !Arrays.asList(callerPackages).contains(packageName))
            throw new SecurityException("package " + packageName + " does not belong to the caller");
        // Registering again with the same client ID replaces its package and callback.
        packageNames.put(clientId, packageName);
        callbacks.put(clientId, callback);
        // A package already in the cache is reported ready at once. Otherwise a fetch starts, and
        // onShoppingCartsReady follows on its first reply, or onShoppingCartError if it fails.
        if (null != shoppingCarts.get(packageName)) onShoppingCartsReady(packageName);
        else                                        fetchAllItems(packageName);
    }
}
