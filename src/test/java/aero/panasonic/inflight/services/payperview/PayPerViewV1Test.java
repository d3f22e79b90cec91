package aero.panasonic.inflight.services.payperview;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InAppServices;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.mediaplayer.PlayerHost;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Pay-per-view as an app opens it: initService with the host activity and the view the payment
 * form goes into, over the app's own IfeDataService and IfeAodService bound as the host binds them.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPerViewV1Test {

    private static PayPerViewV1 open() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        PlayerHost.bindAodService(app);
        InAppServices.bindIfeDataService(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Object[] told = {null};
        PayPerViewV1.initService(activity, new FrameLayout(activity), new IInFlightCallback() {
            @Override
            public void onInitServiceComplete(Object service, String serviceName) {
                told[0] = service;
            }

            @Override
            public void onInitServiceFailed(String serviceName, InFlight.Error error) {
                told[0] = error;
            }
        }, new InFlight());
        PlayerHost.await(() -> told[0] != null);
        assertTrue(String.valueOf(told[0]), told[0] instanceof PayPerViewV1);
        return (PayPerViewV1) told[0];
    }

    /**
     * Without MCS data the purchase info goes as the payment-required request to the data service,
     * whose URL is formed from HostNameManager's host name: hidden and emptied, so the request's
     * thread dies there and the app's listener hears nothing.
     */
    @Test
    public void purchaseInfoReachesTheDataServiceAndStopsAtTheHiddenHostName() throws Exception {
        List<Throwable> died = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> died.add(error));
        try {
            PayPerViewV1 payPerView = open();
            List<Object> heard = new CopyOnWriteArrayList<>();
            payPerView.requestPurchaseInfo("mid-42", new PayPerViewV1.PurchaseInfoListener() {
                @Override
                public void itemPurchaseInfo(boolean purchasable, List<PurchasableBundle> bundles) {
                    heard.add(purchasable);
                }

                @Override
                public void onPayPerViewError(PayPerViewV1.Error error) {
                    heard.add(error);
                }
            });
            PlayerHost.await(() -> !died.isEmpty());
            assertTrue(String.valueOf(died), died.stream().anyMatch(error -> error instanceof LinkageError
                    && Arrays.stream(error.getStackTrace()).anyMatch(frame -> frame.getMethodName().equals("formReqURL"))
                    && Arrays.stream(error.getStackTrace()).anyMatch(frame -> frame.getMethodName().equals("sendPayPerViewRequest"))));
            assertTrue(heard.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    /** A payment that was never started (the AOD service's bundle is not initiated) is declined, not completed. */
    @Test
    public void completingAPaymentThatWasNotStartedIsDeclined() throws Exception {
        PayPerViewV1 payPerView = open();
        List<Object> heard = new CopyOnWriteArrayList<>();
        payPerView.completePaymentTransaction(new PayPerViewV1.CompletePaymentTransactionListener() {
            @Override
            public void onPaymentCompleted(PurchasableBundle bundle) {
                heard.add(bundle);
            }

            @Override
            public void onPayPerViewError(PayPerViewV1.Error error) {
                heard.add(error);
            }
        });
        PlayerHost.await(() -> !heard.isEmpty());
        assertEquals(Arrays.asList(PayPerViewV1.Error.ERROR_PURCHASE_DECLINED), heard);
    }
}
