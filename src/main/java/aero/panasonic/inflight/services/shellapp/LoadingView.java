package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.InFlightIntentActions;
import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.utils.Log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * <b>LoadingView</b> listens for portal events from the ShellApp and displays loading/error images
 * based on the states received.
 * setLoadingResId and setErrorResId are used to update the asset used for Loading and Error states respectively.
 */

class LoadingView extends RelativeLayout {

    /**
     * Variable used as the common TAG for the LoadingView UI manipulations and Logs.
     */
    private String TAG = "isCurrentWindowDynamic";
    /**
     * Context the view was created with.
     */
    private Context context = null;
    /**
     * Variable used to store the assetId that is being used as loading asset.
     */
    private int loadingResId = 0;

    /**
     * If set to true, the loading images are not hidden when PORTAL_LOADING_COMPLETE is received.
     * They are hidden once a PORTAL_NOTIFICATION event is received, after the
     * PORTAL_LOADING_COMPLETE event has been acknowledged for the stored portal URL.
     */
    private boolean waitForPortalAck = false;

    /**
     * Variable used to store the assetId that is being used as splash screen asset.
     */
    private int splashResId = 0;
    /**
     * Variable used to store the assetId that is being used as error asset.
     */
    private int errorResId = 0;
    /**
     * Variable used to store whether portal loading is in progress.
     */
    private boolean loadingActive = false;
    /**
     * Variable used to store the loading error status.
     */
    private boolean hasError = false;
    /**
     * Portal url received with the PORTAL_LOADING_COMPLETE event.
     */
    private String portalUrl;
    /**
     * Reference to the ImageView that displays the loading image.
     */
    private ImageView loadingImage;

    /**
     * Reference to the ImageView that displays the splash image.
     */
    private ImageView splashImage;
    /**
     * Reference to the ImageView that displays the Error image.
     */
    private ImageView errorImage;


    /**
     * BroadCastReceiver for ShellApp Loading image events.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Retrieve the event name from the intent received.
            String eventName = intent.getStringExtra(InFlightIntentExtras.EVENT_NAME.getKeyName());
            Log.i(TAG, "Portal recieved.." + eventName + " isSplashHidden " + loadingActive);

            //If intent received says that the PORTAL_LOADING_COMPLETE then update the UI based on
            //waitForPortalAck flag.
            if (eventName.equals((ShellAppV1Events.PORTAL_LOADING_COMPLETE.toString()))) {
                //Retrieve the Portal Url from the received intent.
                portalUrl = intent.getStringExtra(InFlightIntentExtras.EVENT_DATA_SHELLAPP_PORTAL_URL.getKeyName());
                //If waitForPortalAck is set to true then the images are not hidden here. They will be
                //hidden when a PORTAL_NOTIFICATION event is received.
                if (!waitForPortalAck) {
                    // This branch runs only when waitForPortalAck is false. hasError is left as it
                    // is, and it is only reset by a later PORTAL_LOADING_STARTED or
                    // PORTAL_NOTIFICATION.
                    loadingActive = false;
                    loadingImage.setVisibility(GONE);
                    splashImage.setVisibility(GONE);
                    errorImage.setVisibility(GONE);
                }
                //If intent received for PORTAL_LOADING_STARTED Event then reset the error state and
                //display the loading and splash images.
            } else if (eventName.equals(ShellAppV1Events.PORTAL_LOADING_STARTED.toString())) {
                //Set hasError to false.
                hasError = false;
                //Set loadingActive to true.
                loadingActive = true;
                //Hide errorImage.
                errorImage.setVisibility(GONE);
                //Update loadingImage and make loading image visible on screen.
                if (loadingResId != 0) {
                    // A zero id means no loading resource has been set, because the setters never
                    // store 0.
                    loadingImage.setVisibility(VISIBLE);
                    loadingImage.setImageResource(loadingResId);
                } else {
                    loadingImage.setVisibility(GONE);
                }
                //If splashImage is set then, display it on the screen.
                if (splashResId == 0) {
                    splashImage.setVisibility(GONE);
                } else {
                    splashImage.setImageResource(splashResId);
                    splashImage.setVisibility(VISIBLE);
                }
            } else if (eventName.equals(ShellAppV1Events.PORTAL_LOADING_ERROR.toString())) {
                //set hasError to true and loadingActive to true.
                hasError = true;
                // loadingActive stays true on error, so the resource setters that run afterwards
                // still take the error branch instead of hiding everything.
                loadingActive = true;

                //Display the errorImage on the screen if an error image has been set.
                if (errorResId != 0) {
                    // With no error resource set, nothing is shown here, because the loading and
                    // splash images are hidden in either case.
                    errorImage.setVisibility(VISIBLE);
                    errorImage.setImageResource(errorResId);
                }
                loadingImage.setVisibility(GONE);
                splashImage.setVisibility(GONE);


            } else if (eventName.equals(ShellAppV1Events.PORTAL_NOTIFICATION.toString())) {
                Log.i(TAG, "Portal notification recieved..");
                //Retrieve the MESSAGE_TYPE and the value associated with that message.
                Bundle eventData = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName());
                // The "n/a" defaults mean a missing message or value key still gives a non-null
                // string for the comparison below.
                String notificationMessage = eventData.getString(InFlightIntentExtras.EVENT_DATA_SHELLAPP_PORTAL_NOTIFICATION_MESSAGE.getKeyName(), "n/a");
                String notificationMessageValue = eventData.getString(InFlightIntentExtras.EVENT_DATA_SHELLAPP_PORTAL_NOTIFICATION_VALUE.getKeyName(), "n/a");

                // Only this message type updates the logged portal version. Every notification
                // still gets acknowledged and hides the images.
                if (notificationMessage.equals("ifapi.portal.version")) {
                    Log.i(TAG, "Recieved : " + notificationMessage + "value: " + notificationMessageValue);
                    Log.setPortalVersion(notificationMessageValue);
                }

                /* Acknowledge the PortalLoadingComplete Event for the stored portal url.*/
                Bundle b = new Bundle();
                // This sends the portal URL stored from the last PORTAL_LOADING_COMPLETE, which is
                // still null if none has arrived yet. An acknowledgement goes out for every
                // notification, not just the first one.
                b.putString(InFlightIntentExtras.EVENT_DATA_SHELLAPP_PORTAL_URL.getKeyName(), portalUrl);
                EventBroadcaster.broadcastEvent(ShellAppV1Events.PORTAL_LOADING_COMPLETE.name(), b, getContext());


                // A notification always ends loading and hides every image, whatever
                // waitForPortalAck is set to. It also clears hasError.
                loadingActive = false;
                hasError = false;

                loadingImage.setVisibility(GONE);
                splashImage.setVisibility(GONE);
                errorImage.setVisibility(GONE);
            }
        }
    };

    /**
     * LoadingView Constructor. Used to display loading transactions.
     *
     * @param context to set as the LoadingView context. Mostly equal to the context of the caller Activity.
     */
    public LoadingView(Context context) {
        super(context);
        this.context = context;
        // initViews is final, so a subclass cannot override it while it is being called from the
        // constructor.
        initViews();
    }


    /**
     * LoadingView Constructor. Used to display loading transactions.
     *
     * @param context to set as the LoadingView context. Mostly equal to the context of the caller Activity.
     * @param attrs   Attributes of the constructor.
     */
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * LoadingView Constructor. Used to display loading transactions.
     *
     * @param context  to set as the LoadingView context. Mostly equal to the context of the caller Activity.
     * @param attrs    Attributes of the constructor.
     * @param defStyle Definition Style of the LoadingView.
     */
    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }


    /**
     * Method used to create the splash, loading and error image views.
     */
    public final void initViews() {
        try {
            //Define layout params for the LoadingView.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            //LoadingImage Initialization.
            loadingImage = new ImageView(context);
            loadingImage.setScaleType(ImageView.ScaleType.FIT_XY);
            //Show the loading drawable if one has been set.
            if (loadingResId != 0) {
                loadingImage.setImageResource(loadingResId);
                loadingImage.setVisibility(View.VISIBLE);
            }

            // The same MATCH_PARENT params object is shared by all three children, so each one
            // fills the view.
            loadingImage.setLayoutParams(params);

            //SplashImage Initialization
            splashImage = new ImageView(context);
            splashImage.setScaleType(ImageView.ScaleType.FIT_XY);
            if (splashResId != 0) {
                splashImage.setVisibility(VISIBLE);
                splashImage.setImageResource(splashResId);
            }
            splashImage.setLayoutParams(params);


            errorImage = new ImageView(context);
            errorImage.setScaleType(ImageView.ScaleType.FIT_XY);
            errorImage.setVisibility(GONE);
            errorImage.setLayoutParams(params);


            //Add splashImage, loadingImage and errorImage views to the ParentView.
            addView(splashImage);
            // Children added later draw on top, so the splash sits underneath, the loading image
            // is over it, and the error image is topmost.
            addView(loadingImage);
            addView(errorImage);


            // The whole view starts hidden. Events never make it visible; only a setter given a
            // non-zero resource id does.
            setVisibility(GONE);

        } catch (Exception e) {
            // Failures are logged and swallowed, so the image fields may be left unset.
            DebugLog.logException(e, new StringBuilder("Error while initializing LoadingView. "), TAG);
        }
    }

    /**
     * Function to set the resource for the loading image used.
     *
     * @param defaultImageResourceId Resource Id of the image.
     */
    public final void setLoadingResId(int defaultImageResourceId) {
        Log.i("setLoadingResId: ", String.valueOf(defaultImageResourceId));
        // A zero id is ignored, so once a resource is set it cannot be cleared through this
        // method.
        if (defaultImageResourceId != 0) {
            setVisibility(VISIBLE);
            loadingResId = defaultImageResourceId;

            errorImage.setVisibility(GONE);
            // Outside loading, the image stays hidden. The next PORTAL_LOADING_STARTED shows it
            // using the stored id.
            if (loadingActive) {
                loadingImage.setImageResource(loadingResId);
                loadingImage.setScaleType(ImageView.ScaleType.FIT_XY);
                if (!hasError) {
                    loadingImage.setVisibility(VISIBLE);
                    errorImage.setVisibility(GONE);
                } else {
                    loadingImage.setVisibility(GONE);
                    errorImage.setVisibility(VISIBLE);

                }
            } else
                loadingImage.setVisibility(GONE);
        }
    }

    /**
     * Function to set the resource for the error image placeholder used.
     *
     * @param defaultImageResourceId Resource Id of the image.
     */
    public final void setErrorResId(int defaultImageResourceId) {
        Log.i("setErrorResId: ", String.valueOf(defaultImageResourceId));
        if (defaultImageResourceId != 0) {
            setVisibility(VISIBLE);
            errorResId = defaultImageResourceId;
            errorImage.setVisibility(GONE);
            // While loading without an error, the loading and splash images are shown again. With
            // an error, only the error image is shown.
            if (loadingActive) {
                errorImage.setScaleType(ImageView.ScaleType.FIT_XY);
                errorImage.setImageResource(errorResId);
                if (hasError) {
                    errorImage.setVisibility(VISIBLE);
                    loadingImage.setVisibility(GONE);
                    splashImage.setVisibility(GONE);
                } else {
                    errorImage.setVisibility(GONE);
                    loadingImage.setVisibility(VISIBLE);
                    splashImage.setVisibility(VISIBLE);

                }
            } else
                errorImage.setVisibility(GONE);
        }
    }

    /**
     * Method used to unregister the receiver and remove the image views.
     */
    public final void clearViews() {
        try {
            if (receiver != null)
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
            if (loadingImage != null && loadingImage.getParent() != null) {
                ((ViewGroup) loadingImage.getParent()).removeView(loadingImage);
            }

            if (errorImage != null && errorImage.getParent() != null) {
                ((ViewGroup) errorImage.getParent()).removeView(errorImage);
            }

            if ( splashImage != null && splashImage.getParent() != null) {
                ((ViewGroup)  splashImage.getParent()).removeView(splashImage);
            }

            // References are dropped after removal. The parent checks above skip any views that
            // were never added or have already been removed.
            loadingImage = null;
            errorImage = null;
            splashImage = null;


        } catch (Exception e) {
            DebugLog.logException(e, new StringBuilder("Error while clearing LoadingView. "), TAG);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This registers on every attach, for the shell app event action only.
        // LocalBroadcastManager delivers on the main thread, so the view can be updated directly.
        if (receiver != null)
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, new IntentFilter(InFlightIntentActions.ACTION_SHELLAPP_EVENT.getIntentAction()));
    }

    @Override
    public void onDetachedFromWindow() {
        // The receiver is unregistered on detach and registered again on the next attach.
        if (receiver != null)
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        super.onDetachedFromWindow();
    }

    /**
     * Sets the image to be used as the splash screen image and displays it while loading.
     *
     * @param defaultImageResourceId the asset ID of the image that is to be used as the splash screen.
     */
    public final void setSplashSpinnerResId(int defaultImageResourceId) {
        if (defaultImageResourceId != 0) {
            setVisibility(VISIBLE);
            splashResId = defaultImageResourceId;

            errorImage.setVisibility(GONE);
            if (loadingActive) {
                splashImage.setScaleType(ImageView.ScaleType.FIT_XY);
                if (!hasError) {
                    errorImage.setVisibility(GONE);
                    splashImage.setImageResource(splashResId);
                    splashImage.setVisibility(VISIBLE);
                    // Returning here keeps the splash visible. Every other path falls through and
                    // hides it.
                    return;
                } else
                    errorImage.setVisibility(VISIBLE);


            }
            // This is reached when loading is not active or an error is being shown.
            splashImage.setVisibility(GONE);
        }
    }

    /**
     * The flag is only read when PORTAL_LOADING_COMPLETE arrives, so it must be set before that
     * event to have any effect.
     */
    public final void setWaitForPortalACK(boolean wait) {
        this.waitForPortalAck = wait;
    }


}
