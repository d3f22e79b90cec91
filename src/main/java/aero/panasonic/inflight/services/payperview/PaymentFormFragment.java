/*
 * Retained fragment that shows a payment form in a BasePlayer view inside a RelativeLayout, which
 * it adds to a caller-supplied parent view. showPaymentForm stores the request and, when the
 * bundle needs payment and no form is showing, posts work to the main thread to create the player,
 * attach it and load the request URL. hide marks the form gone and asks the controller to continue
 * with the stored request. After recreation, onCreateView re-attaches a retained player or builds
 * a new one, and onActivityCreated rebinds the listener to the new host activity. A static
 * reference to the latest instance lets other code reach the host activity.
 */
package aero.panasonic.inflight.services.payperview;

import aero.panasonic.inflight.services.payperview.PayPerViewV1.PaymentStatus;
import aero.panasonic.inflight.services.utils.Log;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Helper Fragment class to handle Payment form
 *
 */
public class PaymentFormFragment extends Fragment {
    
    private static final String TAG = PaymentFormFragment.class.getSimpleName();
    /**
     * Latest created instance, set in onCreate and onCreateView and cleared in onDestroy; the
     * static getters return null while it is null.
     */
    private static PaymentFormFragment instance;
    /**
     * Created only in onCreateView, so showPaymentForm must not run before the view has been
     * created.
     */
    private Handler handler;
    
    private PayPerViewController controller;
    private PurchasableBundle bundle;
    private PaymentTransactionRequest paymentSource;
    /**
     * DEFAULT before the first show, VISIBLE while the form is up, GONE after hide; onCreateView
     * and onActivityCreated restore only the VISIBLE state.
     */
    private FormVisibility visibility = FormVisibility.DEFAULT;
        
    private BasePlayer player;
    private RelativeLayout container;
    private View parentView;
        
    /**
     * Returns null when no instance exists, and also when the instance is not attached to an
     * activity.
     */
    public static Activity getParentActivity() {
        if (instance != null) {
            return instance.getActivity();
        }
        return null;
    }
    
    public static Context getApplicationContext() {
        if (instance != null) {
            return instance.getActivity().getApplicationContext();
        }
        return null;
    }

    /**
     * GONE and DEFAULT both count as not visible.
     */
    public boolean isFormVisible() {
        return visibility == FormVisibility.VISIBLE;
    }
    
    /**
     * The controller carries on with the stored request once the form is dismissed.
     */
    public void hide() {
        visibility = FormVisibility.GONE;  
        if (controller != null) {
            controller.startRequest(paymentSource);
        }
    }
    
    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);
        // After recreation the old host activity is gone, so a visible form's request is pointed
        // at the new activity if it implements the start listener.
        if (visibility == FormVisibility.VISIBLE) {
            if ( paymentSource != null && getParentActivity() instanceof PayPerViewV1.StartPaymentTransactionListener ) {
                paymentSource.setListener((PayPerViewV1.StartPaymentTransactionListener) getParentActivity());
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "onCreate(): ");
        super.onCreate(savedInstanceState);
        // Keeps the fields, including the player and request, across configuration changes so the
        // form can be restored.
        setRetainInstance(true);
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(TAG, "onCreateView(): " + visibility);
        handler = new Handler(Looper.getMainLooper());
        instance = this;
        // A retained player is only re-attached; its loaded page is kept, not reloaded.
        if (visibility == FormVisibility.VISIBLE && player != null) {
            attachPlayer();
        } else if (visibility == FormVisibility.VISIBLE && player == null) {
            // With no player yet, it is built on the main thread and then loads the stored request
            // URL, which needs paymentSource to be set.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    visibility = FormVisibility.VISIBLE;
                    if (player == null) {
                        player = new BasePlayer(getParentActivity());
                        player.setPaymentFormFragment(PaymentFormFragment.this);
                    }
                    attachPlayer();
                    player.loadUrl(paymentSource.getUrl());
                }
            });
        }
        // The fragment has no view of its own; the form lives in parentView instead.
        return null;
    }

    @Override
    public void onDestroy() {
        try {
            // Full teardown happens only when the activity is really finishing; during a
            // configuration change the player and state are kept.
            if (getParentActivity() != null && !getParentActivity().isChangingConfigurations()) {
                if (container != null && container.getParent() != null) {
                    ((ViewGroup)container.getParent()).removeView(container);
                }
                if (player != null) {
                    player.release();
                }
                player = null;                
                visibility = FormVisibility.DEFAULT;
                container = null;
                parentView = null;
                
            }
            // Cleared in both cases, and any exception is logged while super.onDestroy still runs.
            instance = null;
        } catch (Exception e) {
            Log.e(TAG, "Error in OnDestroy(): " + e.getMessage());
        } finally {
            super.onDestroy();
        }
        
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "Destroying the View");
        // Detaches the container from the old view tree; the player stays in its field for
        // re-attachment.
        if (container != null && container.getParent() != null) {
            ((ViewGroup)container.getParent()).removeView(container);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void setPayPerViewController(PayPerViewController controller) {
        this.controller = controller;
    }

    /**
     * Needs a request whose bundle is non-null and a handler already created; a bundle in any
     * status other than PAYMENT_REQUIRED shows nothing.
     */
    public void showPaymentForm(PaymentTransactionRequest paymentSource) {
        this.paymentSource = paymentSource;
        this.bundle = paymentSource.getBundle();
        if (bundle.getPaymentStatus() == PaymentStatus.PAYMENT_REQUIRED && !isFormVisible()) {            
            handler.post(new Runnable() {
                @Override
                public void run() {
                    visibility = FormVisibility.VISIBLE;
                    if (player == null) {
                        player = new BasePlayer(getParentActivity());
                        player.setPaymentFormFragment(PaymentFormFragment.this);
                    }
                    attachPlayer();
                    player.loadUrl(PaymentFormFragment.this.paymentSource.getUrl());
                }
            });
        }
    }

	/**
	 * Must be set before attachPlayer runs, since the form container is added to this view.
	 */
	public final void setParentView(View parentView) {
		  this.parentView = parentView;
	}

	/**
	 * Builds a full-size container around the player. It removes the player from any earlier
	 * parent first, because a View with a parent cannot be added again.
	 */
	private void attachPlayer() {
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container = new RelativeLayout(getParentActivity());
        container.setLayoutParams(params);
        if (player.getParent() != null) {
            ((ViewGroup)player.getParent()).removeView(player);
        }
        player.setLayoutParams(params);
        player.setPopupViewGroup(container);
        container.addView(player);
        if (container.getParent() != null) {
            ((ViewGroup)container.getParent()).removeView(container);
        }
        ((ViewGroup)parentView).addView(container);
	}

    public enum FormVisibility {
        VISIBLE, GONE, DEFAULT
    }
}
