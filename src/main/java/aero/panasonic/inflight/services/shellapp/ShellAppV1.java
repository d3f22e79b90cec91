/*
 * Adds a retained ShellAppV1 fragment to the activity's FragmentManager under a tag and drives a
 * portal view through that fragment's lifecycle. initService hands the fragment to the callback
 * only after a main-thread post has flushed the pending transaction, so onCreate has already set
 * the static instance that getParentActivity and getApplicationContext read, and that load needs
 * to build views. Each setter stores its value in a field and forwards it only to a view that
 * already exists, and load applies the stored settings when it builds or rebuilds the layout.
 * onPause, onResume, onCreateView and onDestroy use the stored container id, URL and
 * pendingPortalResume flag to rebuild, resume or clear the portal.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.utils.Log;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * Headless fragment that builds a RelativeLayout holding a PortalView with a LoadingView over it,
 * and adds it to a container view in the host activity. Settings given before the views exist are
 * kept in fields and applied by load().
 */
public class ShellAppV1 extends Fragment {
    private static final String TAG = "ShellAppV1";
    /**
     * Set in onCreate and reset to null in onDestroy; the static accessors return null while it is
     * unset, and because the fragment is retained the same object survives activity recreation.
     */
    private static ShellAppV1 instance;
    public static final String SDK_VERSION = "04.27.00.0";
    protected String SERVICE_INSTANCE_ID = "shell_app_container";
    private PortalView portalView;
    private LoadingView splashView;
    /**
     * -1 means not known yet; load keeps the id of the first parent container it receives, so a
     * later call with a different view still looks up the first id.
     */
    private int parentContainerId = -1;
    /**
     * Kept so onCreateView and reload can call load again without the caller passing the
     * container.
     */
    private View parentView;
    private RelativeLayout portalContainer;
    private String portalUrl;
    /**
     * Written in onPause and consumed in onResume, so the portal is resumed once per qualifying
     * pause.
     */
    private boolean pendingPortalResume;
    /**
     * The same flag goes to the splash view and to the portal view's setAudioEnabled.
     */
    private boolean waitForPortalAck;
    private boolean webViewShouldHandleForward;
    private boolean webViewShouldHandleBack;
    private int errorScreenResId;
    private int loadingScreenResId;
    private int splashSpinnerResId;
    private VideoFullScreenOrientationMode videoFullScreenMode;

    public ShellAppV1() {
    }

    public static Context getApplicationContext() {
        return instance != null?instance.getActivity().getApplicationContext():null;
    }

    public static Activity getParentActivity() {
        return instance != null?instance.getActivity():null;
    }

    /**
     * Nothing below runs when the compatibility check fails, and the check receives the listener.
     * A null serviceInstanceID reports ERROR_SERVICE_INTERNAL. A fragment already registered under
     * the tag is reported at once. Otherwise a new fragment is added, unless the activity is
     * finishing, in which case nothing is added and no callback comes from here.
     */
    public static void initService(final Activity activity, String serviceInstanceID, final IInFlightCallback listener, InFlight inFlight) {
        final String serviceName = InFlightServices.SHELL_APP_V1_SERVICE.getServiceName();
        // A null InFlight is replaced with a default instance so the compatibility check can still
        // run.
        if(inFlight == null) {
            inFlight = new InFlight();
        }

        if(inFlight.checkCompatibility(activity, serviceName, "04.27.00.0", listener)) {
            final FragmentManager fm = activity.getFragmentManager();
            if(serviceInstanceID == null) {
                Log.v(TAG, "Pass fragment ID to attach to ShellAppV1");
                if(listener != null) {
                    listener.onInitServiceFailed(serviceName, InFlight.Error.ERROR_SERVICE_INTERNAL);
                }
            } else {
                Log.d(TAG, "Creating ShellAppV1 instance " + serviceInstanceID);
                ShellAppV1 fragment = (ShellAppV1)fm.findFragmentByTag(serviceInstanceID);
                if(fragment == null) {
                    Log.d(TAG, "Creating ShellAppV1 instance " + serviceInstanceID);
                    final ShellAppV1 newFragment = new ShellAppV1();
                    Bundle args = new Bundle();
                    args.putString("fragmentID", serviceInstanceID);
                    newFragment.setArguments(args);
                    if(!activity.isFinishing()) {
                        // commitAllowingStateLoss lets the add go through even after the activity
                        // has saved its state, where commit() would throw IllegalStateException.
                        fm.beginTransaction().add(newFragment, serviceInstanceID).commitAllowingStateLoss();
                        (new Handler(Looper.getMainLooper())).post(new Runnable() {
                            public void run() {
                                if(activity != null && !activity.isFinishing()) {
                                    fm.executePendingTransactions();
                                }

                                if(listener != null) {
                                    listener.onInitServiceComplete(newFragment, serviceName);
                                }

                            }
                        });
                    }
                } else if(listener != null) {
                    listener.onInitServiceComplete(fragment, InFlightServices.SHELL_APP_V1_SERVICE.getServiceName());
                }
            }

        }
    }

    public void clear() {
        if(this.portalView != null) {
            this.portalView.clear();
        }

    }

    public String getPortalUrl() {
        return this.portalView != null?this.portalView.getPortalUrl():null;
    }

    public void hide() {
        if(this.portalView != null) {
            this.portalView.setVisibility(View.GONE);
        }

    }

    /**
     * Every call creates a new RelativeLayout, while the PortalView and LoadingView are created
     * once and moved into it. Any exception, including one from a detached fragment whose
     * getActivity() is null, is logged and swallowed, so the caller gets no failure signal. If the
     * activity has no view with the container id, nothing is built, but the URL and parent view
     * are still stored.
     */
    public void load(String portalURL, View parentContainer) {
        try {
            this.portalUrl = portalURL;
            this.parentView = parentContainer;
            // Example: the first call with a container whose id is 5 stores 5. A container with no
            // id gives View.NO_ID (-1), the lookup below finds nothing, and the next call tries
            // again.
            if(this.parentContainerId < 0) {
                Log.v(TAG, "Getting parent container " + this.parentContainerId);
                this.parentContainerId = parentContainer.getId();
            }

            Log.v(TAG, "Getting parent container " + this.parentContainerId);
            // Only the id is used for the lookup. After the activity is recreated, the saved id
            // finds the new activity's container even though parentView belongs to the old one.
            View containerView = this.getActivity().findViewById(this.parentContainerId);
            if(containerView != null) {
                RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                this.portalContainer = new RelativeLayout(getParentActivity());
                this.portalContainer.setLayoutParams(containerParams);
                if(this.portalView == null) {
                    Log.v(TAG, "PORTAL VIEW: Creating a portal View");

                    this.portalView = new PortalView(getParentActivity());
                    this.portalView.setId(99994);
                }

                if(this.portalView != null) {
                    Log.v(TAG, "attaching PortalView");
                    // A view can have only one parent and addView throws IllegalStateException
                    // otherwise, so the portal view is detached from its previous container first.
                    if(this.portalView.getParent() != null) {
                        ((ViewGroup)this.portalView.getParent()).removeView(this.portalView);
                    }

                    this.portalContainer.addView(this.portalView);
                }

                if(this.splashView == null) {

                    Log.v(TAG, "SPLASH VIEW: Creating a splash View");

                    this.splashView = new LoadingView(getParentActivity().getApplicationContext());
                    this.splashView.setId(99993);

                    Log.v(TAG, "SPLASH VIEW: Id: 99993");
                    Log.v(TAG, "SPLASH VIEW: splashView: " + this.splashView);
                } else {
                    // A reused splash view is reset before the stored resource ids are applied
                    // again.
                    this.splashView.clearViews();
                    this.splashView.initViews();
                }

                this.splashView.setLoadingResId(this.loadingScreenResId);
                this.splashView.setErrorResId(this.errorScreenResId);
                this.splashView.setSplashSpinnerResId(this.splashSpinnerResId);
                if(this.splashView != null) {
                    if(this.splashView.getParent() != null) {
                        Log.v(TAG, "SPLASH VIEW: Removing view: ");
                        ((ViewGroup)this.splashView.getParent()).removeView(this.splashView);
                    }

                    Log.v(TAG, "SPLASH VIEW: Adding view: ");
                    // Added after the portal view, so the RelativeLayout draws the splash view on
                    // top of it.
                    this.portalContainer.addView(this.splashView);
                    this.splashView.setWaitForPortalACK(this.waitForPortalAck);
                }

                if(this.portalView != null) {
                    // A URL the portal view already holds is kept over the stored one. reload
                    // pushes a new URL through setPortalUrl before calling load.
                    if(this.portalView.getPortalUrl() == null) {
                        this.portalView.setPortalUrl(this.portalUrl);
                    }

                    this.portalView.setWebViewShouldHandleBack(this.webViewShouldHandleBack);
                    this.portalView.setWebViewShouldHandleForward(this.webViewShouldHandleForward);
                    if(this.videoFullScreenMode != null) {
                        this.portalView.setVideoFullScreenMode(this.videoFullScreenMode);
                    }
                    Log.i(TAG, "Portal ACK.." + this.waitForPortalAck);
                    this.portalView.setAudioEnabled(this.waitForPortalAck);
                }

                Log.v(TAG, "Adding PortalView to Parent View");
                if(this.portalContainer.getParent() != null) {
                    ((ViewGroup)this.portalContainer.getParent()).removeView(this.portalContainer);
                }

                ((ViewGroup)containerView).addView(this.portalContainer);
            }
        } catch (Exception e) {
            DebugLog.logError(e, new StringBuilder("Error while loading portal. "), TAG);
        }

    }

    /**
     * Returns false when there is no portal view, otherwise whatever the portal view reports.
     */
    public boolean onBackPressed() {
        Log.v(TAG, "onBackPressed ShellAppV1");
        return this.portalView != null?this.portalView.onBackPressed():false;
    }

    /**
     * setRetainInstance(true) keeps this object and its fields across activity recreation, so
     * onCreate and onDestroy are not called on a rotation.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "OnCreate in ShellAppV1");
        instance = this;
        this.setRetainInstance(true);
    }

    /**
     * Returns null, so the fragment has no view of its own. When an earlier load stored a parent
     * and URL, the portal layout is rebuilt into the activity's container, for example after the
     * activity is recreated.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(this.parentView != null) {
            Log.i(TAG, "OnCreateView in ShellAppV1");
            if(this.portalUrl != null) {
                this.load(this.portalUrl, this.parentView);
            }
        }

        return null;
    }

    /**
     * The portal is cleared unless its onBackPressed returns true while the activity is changing
     * configurations. Whenever an activity is present, both view references are dropped. instance
     * is always reset, and the finally block runs super.onDestroy even if a step throws.
     */
    public void onDestroy() {
        try {
            if(getParentActivity() != null) {
                if(this.portalView != null) {
                    if(!this.portalView.onBackPressed()) {
                        Log.v(TAG, "Removing ShellAppV1 fragment.");
                        this.portalView.clear();
                    } else if(!getParentActivity().isChangingConfigurations()) {
                        Log.v(TAG, "Removing ShellAppV1 fragment.");
                        this.portalView.clear();
                    }

                    this.portalView = null;
                }

                this.splashView = null;
            }

            instance = null;
        } catch (Exception e) {
            Log.e(TAG, "Error in OnDestroy(): " + e.getMessage());
        } finally {
            super.onDestroy();
        }

    }

    public boolean onForwardPressed() {
        Log.v(TAG, "onForwardPressed");
        return this.portalView != null?this.portalView.onForwardPressed():false;
    }

    public void onPause() {
        if(getParentActivity() != null) {
            // Resume the portal later only when paused without a rotation or finish
            this.pendingPortalResume = !getParentActivity().isChangingConfigurations() && !getParentActivity().isFinishing();
            // On a rotation the portal view is told about the orientation change before the pause
            // completes.
            if(this.portalView != null && getParentActivity().isChangingConfigurations()) {
                Log.i(TAG, "onPause in ShellAppV1. Call orientation change.");
                this.portalView.onOrientationChange();
            }
        }

        super.onPause();
    }

    /**
     * Example: pausing with the home button sets the flag, so this resume calls portalView.resume
     * and clears it. A pause from a rotation leaves the flag false and nothing is resumed.
     */
    public void onResume() {
        super.onResume();
        Log.i(TAG, "OnResume in ShellAppV1" + this.pendingPortalResume);
        if(this.portalView != null) {
            Log.i(TAG, "OnResume in ShellAppV1...1" + this.pendingPortalResume);
        }

        if(this.portalView != null && getParentActivity() != null && this.pendingPortalResume) {
            this.portalView.resume();
            this.pendingPortalResume = false;
        }

    }

    /**
     * setPortalUrl pushes the stored URL into the view explicitly, because load copies it only
     * when the view holds none. With no parent view stored yet, load fails inside its try block
     * and only logs.
     */
    public void reload() {
        if(this.portalView != null) {
            this.portalView.reset();
        }

        this.setPortalUrl(this.portalUrl);
        this.load(this.portalUrl, this.parentView);
    }

    public void reloadPage() {
        if(this.portalView != null) {
            this.portalView.reloadPage();
        }

    }

    public void reset() {
        if(this.portalView != null) {
            this.portalView.reset();
        }

    }

    /**
     * Can be called before or after load. The value is stored, and load hands it to a new or
     * reused LoadingView.
     */
    public void setErrorScreen(int errorSceenResId) {
        if(this.splashView != null) {
            this.splashView.setErrorResId(errorSceenResId);
        }

        this.errorScreenResId = errorSceenResId;
    }

    public void setLoadingScreen(int loadingSceenResId) {
        this.loadingScreenResId = loadingSceenResId;
        if(this.splashView != null) {
            this.splashView.setLoadingResId(loadingSceenResId);
        }

    }

    public void setPortalUrl(String portalUrl) {
        this.portalUrl = portalUrl;
        if(this.portalView != null) {
            this.portalView.setPortalUrl(portalUrl);
        }

    }

    public void setSplashSpinnerResId(int splashSpinnerResId) {
        if(this.splashView != null) {
            this.splashView.setSplashSpinnerResId(splashSpinnerResId);
        }

        this.splashSpinnerResId = splashSpinnerResId;
    }

    /**
     * A null mode is stored, but load only applies a non-null mode.
     */
    public void setVideoFullScreenMode(VideoFullScreenOrientationMode videoFullScreenMode) {
        this.videoFullScreenMode = videoFullScreenMode;
        if(this.portalView != null) {
            this.portalView.setVideoFullScreenMode(videoFullScreenMode);
        }

    }

    /**
     * Only the portal view is updated now; the splash view gets the flag at the next load.
     */
    public void setWaitForPortalACK(boolean waitForPortalACK) {
        this.waitForPortalAck = waitForPortalACK;
        if(this.portalView != null) {
            this.portalView.setAudioEnabled(waitForPortalACK);
        }

    }

    public void setWebViewShouldHandleBack(boolean webViewShouldHandleBack) {
        this.webViewShouldHandleBack = webViewShouldHandleBack;
        if(this.portalView != null) {
            this.portalView.setWebViewShouldHandleBack(webViewShouldHandleBack);
        }

    }

    public void setWebViewShouldHandleForward(boolean webViewShouldHandleForward) {
        this.webViewShouldHandleForward = webViewShouldHandleForward;
        if(this.portalView != null) {
            this.portalView.setWebViewShouldHandleForward(webViewShouldHandleForward);
        }

    }

    public void show() {
        if(this.portalView != null) {
            this.portalView.setVisibility(View.VISIBLE);
        }

    }
}
