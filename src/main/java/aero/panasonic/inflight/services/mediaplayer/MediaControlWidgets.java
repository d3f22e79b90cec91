/*
 * Builds an on-screen media control overlay and keeps it in step with a MediaPlayerV1 that it
 * holds only by weak reference. The overlay has play/pause, stop, previous/next, fullscreen,
 * subtitle and sound-track pickers, a skip-ad button, an exit button, a seek bar and time labels.
 * Most view building and widget updates are posted to a main-looper Handler, and a separate
 * EventHandler hides the overlay when a delayed FADE_OUT message arrives. A player-event broadcast
 * receiver refreshes the buttons and captures the media metadata. A system-event receiver is
 * registered only after show(int) obtains the SystemV1 service, and it toggles an announcement
 * message and the controls. Callers set the player and anchor view and then show the overlay;
 * removeMediaControlWidget unsubscribes, unregisters and drops these references.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.streamingutils.ImageFactory;
import aero.panasonic.inflight.services.systemevents.SystemV1;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.SortedMediaMetaData;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;

class MediaControlWidgets extends BaseMediaPlayerControlWidgets
		implements IInFlightCallback {

	private static final String TAG = "isCurrentStreamFinal";

	/**
	 * Always reports that no provisioning step is needed before this widget can be used.
	 */
	public static boolean isProvisionRequired() {
		return false;
	}

	// media metadata related information
	private SortedMediaMetaData mediaMetaData;

	private View.OnClickListener nextClickListener;
	private View.OnClickListener previousClickListener;
	
	/**
	 * Bound to the main looper so that any thread can trigger view changes by posting runnables
	 * here.
	 */
	private Handler mainHandler;
	/**
	 * EventHandler uses Handler's default constructor, so it is bound to the looper of the thread
	 * that constructs this widget; it carries the FADE_OUT and SHOW_PROGRESS messages.
	 */
	private Handler handler = new EventHandler(this);
	
	// Media Player
	WeakReference<MediaPlayerV1> mediaPlayer;

	/**
	 * Static and shared by every instance: once onInitServiceComplete sets it, show(int) stops
	 * requesting the service for any instance until removeMediaControlWidget clears it.
	 */
	private static SystemV1 systemV1Service;
	/**
	 * Empty array used only as a monitor, so that concurrent show(int) calls make a single service
	 * request.
	 */
	private static volatile Object[] lock = {};

	private Formatter formatter;
	private StringBuilder formatBuilder;
	private Context context;

	/**
	 * Delay in milliseconds used when show(0) is called.
	 */
	private static int defaultTimeout = 3000;

	/**
	 * A positive value is the auto-hide delay in milliseconds; -1 means the overlay stays up and
	 * no FADE_OUT is scheduled.
	 */
	private int timeout;
	private boolean showing;

	private long duration;
	private long mediaTime;
	private boolean canSeek = true;

	// This variable ensures that service is requested only once
	private boolean serviceRequested = false;
	private ImageFactory imageFactory;

	// Service Name
	private static String serviceName = "MediaControlWidgets";

	// UI Related Variables
	private int maxWidth = Integer.MAX_VALUE;

	/**
	 * Anchor width that the button bitmaps were last sized for; attachToAnchor reloads the bitmaps
	 * only when the width changes.
	 */
	private int anchorWidth = 0;
	private ViewGroup anchorView;

	private RelativeLayout rootLayout;

	/**
	 * Holds the skip-ad row, the button row and the time/seek table; it is hidden while the
	 * announcement state is active.
	 */
	private LinearLayout controlsContainer;
	// Button SkipAd
	private Button skipAdButton;

	// UI : Subtitle control
	private ImageButton subtitleButton;
	// UI : Sound Track Control
	private ImageButton soundTrackButton;
	// UI : Play/Pause Button
	private ImageButton playPauseButton;
	// UI : Next Button
	private ImageButton nextButton;
	// UI : Previous Button
	private ImageButton previousButton;
	// UI : Stop Button
	private ImageButton stopButton;
	// UI : Full Screen Button
	private ImageButton fullscreenButton;
	// UI : Current Time Label
	private TextView currentTimeText;
	// UI : Total Time Label
	private TextView totalTimeText;
	// UI : Announcement Text
	private TextView messageText;
	// UI : Progress Bar
	private ProgressBar progressBar;

	// Variable Holds Root View
	private View rootView;

	private ImageButton extraButtonA;
	private ImageButton extraButtonB;
	// UI Related Variables @end

	// Flags to enable/disable the buttons
	private boolean playPauseEnabled = true;
	private boolean fullscreenAllowed = true;
	private boolean extraAEnabled = true;
	private boolean extraBEnabled = true;
	private boolean dragging;
	// In Flight
	private InFlight inFlight;

	// Support for broadcast receiver
	private BroadcastReceiver playerEventReceiver = null;
	private BroadcastReceiver systemEventReceiver = null;

	private boolean stopping;

	// Private Variables for Next and previous
	private int playlistCount = -1;
	private int currentIndex = -1;

	private int mRepeatMode = 0;
	private boolean seeking;
	private boolean stopRequested;
	private long seekRange = -1;
	private boolean suppressed;
	/**
	 * Set by removeMediaControlWidget and cleared by attachToAnchor; while it is true, late
	 * service callbacks are ignored.
	 */
	private boolean removed = false;

	/**
	 * show(timeout) restarts the fade countdown with the current timeout, so each press keeps the
	 * overlay up.
	 */
	private View.OnClickListener playPauseListener = new View.OnClickListener() {
		@Override
		public final void onClick(View v) {
			Log.v(TAG, "Pause listener called: " + timeout);
			togglePlayPause();
		    show(timeout);
		}
	};

	/**
	 * Stops playback regardless of the pause state, unlike the exit button, which goes through
	 * stop().
	 */
	private View.OnClickListener stopListener = new View.OnClickListener() {
		@Override
		public final void onClick(View v) {
			stopPlayer();
			show(timeout);
		}
	};

	private View.OnClickListener fullscreenListener = new View.OnClickListener() {
		@Override
		public final void onClick(View v) {
			// only toggle while no announcement text is shown
			if (messageText.getVisibility() != View.VISIBLE)
				toggleFullScreen();

			show(timeout);
		}
	};

	/**
	 * Posts itself to the main handler so that the dialog is built on the main thread; clicks are
	 * ignored until player-event metadata has arrived.
	 */
	private final class SubtitleClickListener implements View.OnClickListener, Runnable {
		private MediaControlWidgets widget;

		public SubtitleClickListener (MediaControlWidgets rl) {
			widget = rl;
		}

		@Override
		public final void onClick(View v) {
			if (widget.mediaMetaData != null) {
				widget.mainHandler.post(this);
			}
		}

		@Override
		public final void run() {
			widget.showSubtitleDialog();
		}
	}

	private SubtitleClickListener subtitleListener = new SubtitleClickListener (this);

	/**
	 * Works the same way as the subtitle listener but opens the sound-track picker.
	 */
	private final class SoundTrackClickListener implements View.OnClickListener, Runnable {
		private MediaControlWidgets widget;

		public SoundTrackClickListener (MediaControlWidgets rl) {
			widget = rl;
		}

		@Override
		public final void onClick(View v) {
			if (widget.mediaMetaData != null) {
				widget.mainHandler.post(this);
			}
		}

		@Override
		public final void run() {
			widget.showSoundTrackDialog();
		}
	}


	private SoundTrackClickListener soundTrackListener = new SoundTrackClickListener (this);

	/**
	 * Exit goes through stop(), which hides a paused player and stops a playing one.
	 */
	private View.OnClickListener exitListener = new View.OnClickListener() {
		@Override
		public final void onClick(View v) {
			stop();
		}
	};

	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public final void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
		}

		@Override
		public final void onStartTrackingTouch(SeekBar bar) {
			dragging = true;
			// Pending progress and fade messages are removed so that the overlay cannot disappear
			// mid-drag.
			handler.removeMessages(SHOW_PROGRESS);
			handler.removeMessages(FADE_OUT);		
		}

		@Override
		public final void onStopTrackingTouch(SeekBar bar) {
			dragging = false;
			if (mediaPlayer != null && mediaPlayer.get() != null) {
				int progress = bar.getProgress();
				try {
					// Seeks to the bar's raw progress value; formatTime below reads that same
					// value as seconds.
					mediaPlayer.get().seek(progress);
				} catch (Exception e) {
					Log.exception(e);
				}

				if (currentTimeText != null) {
					currentTimeText.setText(formatTime(progress));
				}

				show(timeout);
				// Progress updates are re-queued after the drag, because they were removed when
				// the drag started.
				handler.sendEmptyMessage(SHOW_PROGRESS);
			}
		}
	};
	
	private View.OnClickListener skipAdListener = new View.OnClickListener() {
		@Override
		public final void onClick(View v) {

			skipAdvertisement();
			show(timeout);
		}
	};

	/**
	 * View creation is posted to the main thread so that this constructor may run on any thread;
	 * rootView stays null until that runnable runs.
	 */
	private MediaControlWidgets(Context context, boolean canSeek) {
		super(context);
		this.context = context;
		this.canSeek = canSeek;
        imageFactory = new ImageFactory(context);

		mainHandler = new Handler(Looper.getMainLooper());

		mainHandler.post(new Runnable() {
			public final void run() {
				rootView = makeControllerView(null);
			}
		});

		Log.v(TAG, TAG);
	}

	/**
	 * The private constructor has already queued makeControllerView(null). When this second posted
	 * call runs, rootView is already set, so it skips rebuilding. It only rewires the listeners,
	 * replaces the player receiver and sizes the bitmaps from rect's width.
	 */
	public MediaControlWidgets(Context context, boolean canSeek, final Rect rect)  {
		this(context, canSeek);
		imageFactory = new ImageFactory(context);
		mainHandler = new Handler(Looper.getMainLooper());

		// Reacts only to the PA system event: state 1 shows the announcement and hides the
		// controls, and any other state hides the message, restores the controls and refreshes the
		// buttons.
		systemEventReceiver = new BroadcastReceiver() {
			@Override
			public final void onReceive(Context context, Intent intent) {
				String eventName = intent.getStringExtra("eventName");
				Log.d(TAG, "PA_STATE ");
				if (eventName.equals(SystemV1Events.getSystemV1EventName(SystemV1Events.PA))) {
					BaseBundle extrasBundle = intent.getBundleExtra("data");
					Log.d(TAG, "PA_STATE ");
					Log.d(TAG, "getState(): " + extrasBundle.getInt("state"));
					if (extrasBundle.getInt("state") == 1) {
						setAdState(true);
						if (controlsContainer != null)
							controlsContainer.setVisibility(View.GONE);
					}
					else {
						setAdState(false);
						if (controlsContainer != null)
							controlsContainer.setVisibility(View.VISIBLE);
						updateButtons();
					}
				}
			}
		};

		mainHandler.post(new Runnable() {
			public final void run() {
				rootView = makeControllerView(rect);
			}
		});

		Log.v(TAG, TAG);
	}

	/**
	 * Only disables; it never re-enables a button, and it does nothing while no live player is
	 * set. A fullscreen button hidden here is not made visible again anywhere in this class.
	 */
	private void disableUnsupportedButtons() {

		if (mediaPlayer == null || mediaPlayer.get() == null)
			return;

		try {
			if (playPauseButton != null && !playPauseEnabled) {
				playPauseButton.setEnabled(false);
			}
			if (extraButtonA != null && !extraAEnabled) {
				extraButtonA.setEnabled(false);
			}
			if (extraButtonB != null && !extraBEnabled) {
				extraButtonB.setEnabled(false);
			}
			if (fullscreenButton != null && !fullscreenAllowed) {
				Log.d(TAG, "Disable fullscreen button");
				fullscreenButton.setEnabled(false);
				fullscreenButton.setVisibility(View.GONE);
			}
		} catch (IncompatibleClassChangeError ex) {
			// leave the buttons unchanged
		}
	}

	/**
	 * Builds the view tree only once, guarded by rootView being null. Every call then rewires the
	 * click listeners, recreates the time formatter, replaces the player-event receiver and, when
	 * rect is given, loads the button bitmaps. It returns null if context is null and nothing has
	 * been built yet.
	 */
	public final View makeControllerView(Rect rect) {

		if (rootView == null && context != null) {
			// View Initialization
			rootLayout = new RelativeLayout(context);
			rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			exitButton = new ImageButton(context);
			// Exit button in the top right corner
			exitButton.setBackgroundResource(0);
			// Pins the exit button to the top-right corner of the root RelativeLayout.
			RelativeLayout.LayoutParams exitButtonParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			exitButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			exitButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			exitButton.setLayoutParams(exitButtonParams);

			messageText = new TextView(context);
			FrameLayout.LayoutParams messageTextParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			messageTextParams.gravity = Gravity.CENTER;
			messageText.setText("Inflight Announcement");
			messageText.setBackgroundColor(0xFFFFFFFF);
			messageText.setTextColor(0xFF000000);
			messageText.setVisibility(View.GONE);
			messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			messageText.setLayoutParams(messageTextParams);

			// Vertical stack aligned to the bottom: skip-ad row, button row, then the time labels
			// and seek bar.
			controlsContainer = new LinearLayout(context);
			controlsContainer.setOrientation(LinearLayout.VERTICAL);
			controlsContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER);

			// Skip Ad Layout
			LinearLayout layout0 = new LinearLayout(context);
			layout0.setOrientation(LinearLayout.HORIZONTAL);
			layout0.setGravity(Gravity.RIGHT);
			layout0.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			// Starts hidden; setAdState only ever hides it again.
			skipAdButton = new Button(context);
			skipAdButton.setVisibility(View.GONE);
			skipAdButton.setText("Skip Ad");
			layout0.addView(skipAdButton);

			controlsContainer.addView(layout0, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			LinearLayout layout1 = new LinearLayout(context);
			layout1.setOrientation(LinearLayout.HORIZONTAL);
			layout1.setGravity(Gravity.CENTER_HORIZONTAL);
			layout1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			// The button row runs left to right: previous, play/pause, next, stop, fullscreen,
			// subtitle, sound track.
			previousButton = new ImageButton(context);
			previousButton.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			previousButton.setBackgroundResource(0);
			layout1.addView(previousButton);

			playPauseButton = new ImageButton(context);
			playPauseButton.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			playPauseButton.setBackgroundResource(0);
			layout1.addView(playPauseButton);

			nextButton = new ImageButton(context);
			nextButton.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			nextButton.setBackgroundResource(0);

			layout1.addView(nextButton);

			stopButton = new ImageButton(context);
			stopButton.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			stopButton.setBackgroundResource(0);
			layout1.addView(stopButton);

			fullscreenButton = new ImageButton(context);
			fullscreenButton.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			fullscreenButton.setBackgroundResource(0);
			layout1.addView(fullscreenButton);

			subtitleButton = new ImageButton(context);
			subtitleButton.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			subtitleButton.setBackgroundResource(0);
			layout1.addView(subtitleButton);

			soundTrackButton = new ImageButton(context);
			soundTrackButton.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			soundTrackButton.setBackgroundResource(0);
			layout1.addView(soundTrackButton);

			Log.v(TAG, "Width of row1 = " + layout1.getWidth());

			controlsContainer.addView(layout1, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			TableLayout layout2 = new TableLayout(context);
			// Column 1 stretches, so the total-time label in that column is pushed to the right
			// edge.
			layout2.setColumnStretchable(1, true);

			TableRow trow = new TableRow(context);

			currentTimeText = new TextView(context);
			currentTimeText.setPadding(3, 3, 3, 3);

			currentTimeText.setGravity(Gravity.BOTTOM);


			totalTimeText = new TextView(context);
			totalTimeText.setPadding(3, 3, 3, 3);

			totalTimeText.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
			// TableRow.LayoutParams(int) selects a column index: current time goes in column 0 and
			// total time in column 1.
			trow.addView(currentTimeText, new TableRow.LayoutParams(0));

			trow.addView(totalTimeText, new TableRow.LayoutParams(1));

			TableRow trow1 = new TableRow(context);

			// Created as a SeekBar so that users can drag it; the instanceof check below relies on
			// this to attach seekBarListener.
			progressBar = new SeekBar(context);
			progressBar.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
			progressBar.setProgress(0);
			TableRow.LayoutParams tableLayoutParams = new TableRow.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Spans both columns, so the bar runs under both time labels.
			tableLayoutParams.span = 2;

			trow1.addView(progressBar, tableLayoutParams);

			layout2.addView(trow, new TableLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			layout2.addView(trow1, new TableLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			controlsContainer.addView(layout2, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			RelativeLayout.LayoutParams controlsContainerLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			controlsContainerLayoutParams
					.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// Children are added in drawing order, so the centred message is drawn over the
			// controls and the exit button.
			rootLayout.addView(controlsContainer,
					controlsContainerLayoutParams);
			rootLayout.addView(exitButton);
			RelativeLayout.LayoutParams messageTextLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			messageTextLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rootLayout.addView(messageText, messageTextLayoutParams);

			rootView = this.rootLayout;
		}

		Log.v(TAG, "In makeControllerView");

		if (playPauseButton != null) {
			playPauseButton.requestFocus();
			playPauseButton.setOnClickListener(playPauseListener);
		}
		if (fullscreenButton != null) {
			fullscreenButton.requestFocus();
			fullscreenButton.setOnClickListener(fullscreenListener);
		}

		if (subtitleButton != null) {
			subtitleButton.requestFocus();
			subtitleButton.setOnClickListener(subtitleListener);
		}

		if (soundTrackButton != null) {
			soundTrackButton.requestFocus();
			soundTrackButton.setOnClickListener(soundTrackListener);
		}

		if (stopButton != null) {
			stopButton.requestFocus();
			stopButton.setOnClickListener(stopListener);
		}

		if (exitButton != null) {
			exitButton.requestFocus();
			exitButton.setOnClickListener(exitListener);
		}

		if (skipAdButton != null) {
			skipAdButton.setOnClickListener(skipAdListener);
		}

		if (progressBar != null) {
			if (progressBar instanceof SeekBar) {
				SeekBar seeker = (SeekBar) progressBar;
				seeker.setOnSeekBarChangeListener(seekBarListener);
			}
			// Kept hidden until updateSeekBarSecondary finds the media seekable.
			progressBar.setVisibility(View.GONE);
		}

		// The Formatter appends into formatBuilder, and formatTime clears the builder before each
		// use.
		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());

		// Advances only when the player reports a next item; the fade timer restarts only when
		// that move succeeds.
		nextClickListener = new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				if (mediaPlayer != null
						&& mediaPlayer.get() != null) {
					try {
						if (mediaPlayer.get().playlistHasNext()) {
							mediaPlayer.get().playlistPlayNext();
							show(timeout);
						}
					} catch (Exception e) {
						Log.exception(e);
					}
				}
			}
		};

		// previous
		previousClickListener = new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				if (mediaPlayer != null
						&& mediaPlayer.get() != null) {
					try {
						if (mediaPlayer.get().playlistHasPrevious()) {
							mediaPlayer.get().playlistPlayPrevious();
							show(timeout);
						}
					} catch (Exception e) {
						Log.exception(e);
					}

				}
			}
		};

		if (rootView != null) {
			if (nextButton != null && nextClickListener != null) {
				nextButton.setOnClickListener(nextClickListener);
			}
			
			if (previousButton != null && previousClickListener != null) {
				previousButton.setOnClickListener(previousClickListener);
			}
		}

		// The previous receiver is unregistered first, so repeated calls do not leave duplicate
		// registrations.
		if (playerEventReceiver != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(playerEventReceiver);
		}
		// refresh the controls on media player events
		playerEventReceiver = new BroadcastReceiver() {
			@Override
			public final void onReceive(Context context, Intent intent) {
				// the media's subtitles and sound tracks come with its metadata
				if (MediaPlayerV1Events.LOADED_META_DATA.toString().equals(intent.getStringExtra("eventName"))
						&& intent.getBundleExtra("data") != null)
					mediaMetaData = intent.getBundleExtra("data").getParcelable("internal1");
				updateButtons();
			}
		};

		Log.v(TAG, "Registering Broadcastreceiver");
		// Registered on the widget context's LocalBroadcastManager; removeMediaControlWidget
		// unregisters it through the same context.
		LocalBroadcastManager.getInstance(context).registerReceiver(
				playerEventReceiver,
				new IntentFilter("aero.panasonic.inflight.services.mediaplayer.MEDIA_PLAYER_EVENT"));

		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();

		// Without a rect, the bitmaps are loaded later by attachToAnchor once the anchor has a
		// width.
		if (rect != null)
			loadButtonBitmaps(rect.width());
		return this.rootView;
	}

	@Override
	public void show() {
		Log.v(TAG, "mShowing: " + showing);
		fullscreenAllowed = false;
		timeout = -1;
		handler.removeMessages(FADE_OUT);
		Log.v(TAG, "canGoFullScreen: " + fullscreenAllowed);
		if (!showing) {
			// disable buttons which need not be shown.
			Log.v(TAG, "Calling disableunsupported: " + fullscreenAllowed);
			disableUnsupportedButtons();
			showing = true;
		}

		updateButtons();

		handler.sendEmptyMessage(SHOW_PROGRESS);
	}

	@Override
	public void show(final int timeout) {

		synchronized (lock) {
			if (inFlight == null) {
				inFlight = new InFlight();
			}
			if (!serviceRequested && systemV1Service == null) {
				if (mediaPlayer != null && mediaPlayer.get() != null && mediaPlayer.get().getParentActivity() != null) {
					SystemV1.initService(mediaPlayer.get().getParentActivity(), serviceName, this, null);
					serviceRequested = true;
				}
			}
		}

		Log.v(TAG, "Show timeout called");
		fullscreenAllowed = true;
		if (timeout > 0) {
			this.timeout = timeout;
		} else if (timeout == 0) {
			this.timeout = defaultTimeout;
		} else if (timeout < 0) {
			this.timeout = -1;
		}

		Log.v(TAG, "mShowing: " + showing);
		if (!showing) {
			disableUnsupportedButtons();
			showing = true;
		}

		updateButtons();

		handler.sendEmptyMessage(SHOW_PROGRESS);
		// The message is obtained before the removal and is not yet queued, so it survives;
		// removeMessages with a null object drops every queued FADE_OUT, so only the new delay
		// applies.
		Message msg = handler.obtainMessage(FADE_OUT);
		handler.removeMessages(FADE_OUT, null);
		if (this.timeout > 0) {
			Log.v(TAG, "post message timeout: " + this.timeout);
			handler.sendMessageDelayed(msg, this.timeout);
		}
	}

	/**
	 * Each helper posts its own main-thread runnable. The subtitle and sound-track buttons appear
	 * only when the metadata lists more than one entry; for example, a single sound track leaves
	 * that button hidden.
	 */
	private void updateButtons() {

		updatePlayPauseButton();
		updateStopButton();
		updateFullscreenButton();
		updateSeekBarSecondary();
		updateNextPrevious();
		updateExitButton();
		
		if (rootView != null && subtitleButton != null)
			mainHandler.post(new Runnable() {
				public final void run() {
					if (mediaMetaData != null && mediaMetaData.getMetaDataSubtitle().size() > 1) {
						subtitleButton.setVisibility(View.VISIBLE);
					} else {
						subtitleButton.setVisibility(View.GONE);
					}
				}
			});
				
		if (rootView != null && soundTrackButton != null)
			mainHandler.post(new Runnable() {
				public final void run() {
					if (mediaMetaData != null && mediaMetaData.getMetaDataSoundTrack().size() > 1) {
						soundTrackButton.setVisibility(View.VISIBLE);
					} else {
						soundTrackButton.setVisibility(View.GONE);
					}
				}
			});

	}
	/**
	 * Reloads the exit icon at the current maxWidth and re-enables the button on the main thread.
	 */
	private void updateExitButton() {
		if (rootView == null || this.exitButton == null || mediaPlayer == null || mediaPlayer.get() == null)
			return;
		mainHandler.post( new Runnable() {
			public final void run() {
				imageFactory.loadBitmap("ic_media_exit.png",  exitButton, maxWidth, true);
				exitButton.setEnabled(true);
			}
		});
	}

	/**
	 * The secondary progress is the buffered amount added to the current progress, both cast to
	 * int; for example, progress 120 with 30 buffered gives 150. Nothing is posted unless the
	 * player reports the media as seekable.
	 */
	private void updateSeekBarSecondary() {

		if (rootView == null || mediaPlayer == null
				|| mediaPlayer.get() == null)
			return;
		if (mediaPlayer.get() != null && mediaPlayer.get().isMediaSeekable()) {

			mainHandler.post(new Runnable() {
				public final void run() {
					progressBar.setVisibility(View.VISIBLE);
					long bufferTime = 0;
					if (mediaPlayer != null)
						bufferTime = mediaPlayer.get().buffered();
					progressBar.setSecondaryProgress((int) (bufferTime + progressBar.getProgress()));
				}
			});
		}
	}

	// Local Exit Button Reference
	private ImageButton exitButton;

	/**
	 * The enabled state and icons come from playlistHasNext and playlistHasPrevious, read on the
	 * main thread; a missing neighbour gets the grey icon and becomes unclickable.
	 */
	private void updateNextPrevious(){
		
		if (mediaPlayer == null || mediaPlayer.get() == null
				|| nextButton == null || previousButton == null)
			return;
		Log.v(TAG, "Current Index: " + currentIndex);
		Log.v(TAG, "mPlayListCount : " + playlistCount);
		Log.v(TAG, "Repeat mode : " + mRepeatMode);
		
		mainHandler.post(new Runnable() {
			public final void run() {
				if (mediaPlayer != null && mediaPlayer.get() != null) {
					if (!mediaPlayer.get().playlistHasNext()) {
						nextButton.setEnabled(false);
						nextButton.setClickable(false);
						imageFactory.loadBitmap("ic_media_next_grey.png", nextButton, maxWidth, true);
					} else {
						imageFactory.loadBitmap("ic_media_next.png", nextButton, maxWidth, true);
						nextButton.setEnabled(true);
						nextButton.setClickable(true);
					}

					if (!mediaPlayer.get().playlistHasPrevious()) {
						previousButton.setEnabled(false);
						previousButton.setClickable(false);
						imageFactory.loadBitmap("ic_media_previous_grey.png",  previousButton, maxWidth, true);
					} else {
						previousButton.setEnabled(true);
						previousButton.setClickable(true);
						imageFactory.loadBitmap("ic_media_previous.png",  previousButton, maxWidth, true);
					}
				}
			}
		});
	}

	/**
	 * Caps icon size at one thirteenth of the width; for example, 1280 gives 98. A width under 13
	 * gives 0 and skips loading. Until this first runs, maxWidth is Integer.MAX_VALUE.
	 */
	private void loadButtonBitmaps(int width) {

		maxWidth = Math.abs(width) / 13;
		Log.v(TAG, "loadImageButtonBitmaps() mMaxWidth = " + maxWidth);

		if (maxWidth > 0) {
			imageFactory.loadBitmap("ic_media_play.png", playPauseButton, maxWidth, true);
			imageFactory.loadBitmap("ic_media_fullscreen.png",  fullscreenButton, maxWidth, true);
			imageFactory.loadBitmap("ic_media_stop.png", stopButton, maxWidth, true);
			imageFactory.loadBitmap("ic_media_exit.png", exitButton, maxWidth, true);
			imageFactory.loadBitmap("ic_media_subtitles.png", subtitleButton, maxWidth, true);
			imageFactory.loadBitmap("ic_media_sound_track.png", soundTrackButton, maxWidth, true);
		}
	}

	/**
	 * True only when seeking is allowed, seekRange has been set (not -1) and mediaTime has passed
	 * it; for example, seekRange 60 with mediaTime 61 gives true. It reads progressBar for
	 * logging, so the views must already exist.
	 */
	private boolean isSeekingAllowed() {

		Log.v( TAG, "mUseFastForward: " + canSeek + ", is enabled: "
				+ progressBar.isEnabled());

		Log.v( TAG, "mSeekRange: " + seekRange + ", is enabled: "
				+ progressBar.isEnabled());

		Log.v( TAG, "time: " + mediaTime + ", is enabled: "
				+ progressBar.isEnabled());

		boolean isSeekingAllowed = (canSeek && seekRange != -1 && mediaTime > seekRange);
		
		Log.v( TAG, "isSeekingAllowed(): " + isSeekingAllowed + ", is enabled: "
				+ progressBar.isEnabled());

		return isSeekingAllowed;
	}

	/**
	 * Reloads the stop icon and re-enables the button on the main thread.
	 */
	private void updateStopButton() {
		if (rootView == null || this.stopButton == null
				|| mediaPlayer == null || mediaPlayer.get() == null)
			return;
		mainHandler.post(new Runnable() {
			public final void run() {
				imageFactory.loadBitmap("ic_media_stop.png", stopButton, maxWidth, true);
				stopButton.setEnabled(true);
			}
		});
	}

	/**
	 * The icon shows the action available: the exit-fullscreen icon while fullscreen, otherwise
	 * the enter icon.
	 */
	private void updateFullscreenButton() {

		if (rootView == null || this.fullscreenButton == null
				|| mediaPlayer == null || mediaPlayer.get() == null)
			return;
		mainHandler.post(new Runnable() {
			public final void run() {
				if (mediaPlayer != null && mediaPlayer.get().isFullScreen())
					imageFactory.loadBitmap("ic_media_fullscreen_exit.png",  fullscreenButton, maxWidth, true);
				else
					imageFactory.loadBitmap("ic_media_fullscreen.png",  fullscreenButton, maxWidth, true);
			}
		});
	}

	/**
	 * Paused shows the play icon, and anything else shows the pause icon.
	 */
	public final void updatePlayPauseButton() {
		if (rootView == null || this.playPauseButton == null
				|| mediaPlayer == null || mediaPlayer.get() == null)
			return;
		mainHandler.post(new Runnable() {
			public final void run() {
				if (mediaPlayer != null && mediaPlayer.get().paused())
					imageFactory.loadBitmap("ic_media_play.png", playPauseButton, maxWidth, true);
				else
					imageFactory.loadBitmap("ic_media_pause.png", playPauseButton, maxWidth, true);
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (mediaPlayer == null || mediaPlayer.get() == null)
			return true;

		int keyCode = event.getKeyCode();
		final boolean uniqueDown = event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN;

		if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
				|| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
				|| keyCode == KeyEvent.KEYCODE_SPACE) {
			if (uniqueDown) {
				togglePlayPause();
				show(timeout);
				if (playPauseButton != null) {
					playPauseButton.requestFocus();
				}
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
			if (uniqueDown) {
				try {
					if (mediaPlayer != null
							&& mediaPlayer.get() != null) {
						mediaPlayer.get().play();
					}
				} catch (Exception e) {
					Log.exception(e);
				}
				updatePlayPauseButton();
				show(timeout);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
			if (uniqueDown) {
				try {
					if (mediaPlayer != null
							&& mediaPlayer.get() != null) {
						mediaPlayer.get().pause();
					}
				} catch (Exception e) {
					Log.exception(e);
				}
				updatePlayPauseButton();
				show(timeout);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
			if (uniqueDown) {
				try {
					if (mediaPlayer != null
							&& mediaPlayer.get() != null) {
						mediaPlayer.get().stop();
					}
				} catch (Exception e) {
					Log.exception(e);
				}
				updatePlayPauseButton();
				show(timeout);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_MENU) {
			if (uniqueDown)
				hide();
			return true;
		}

		show(timeout);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		show(timeout);
		return false;
	}

	@SuppressLint("MissingSuperCall")
	@Override
	public void onFinishInflate() {
	}

	@Override
	public void setPrevNextListeners(View.OnClickListener next,
			View.OnClickListener prev) {
	}


	@Override
	public void hide() {

		try {

			if (anchorView != null) {
				Log.v(TAG, "Removeing the view");
				mainHandler.post(new Runnable() {
					public final void run() {
						if (rootView != null && rootView.getParent() != null) {
							((ViewGroup) rootView.getParent())
							.removeView(rootView);
							Log.v(TAG, "mAnchor " + anchorView + " mRoot " + rootView);
						}
					}
				});
			}

			handler.removeMessages(SHOW_PROGRESS);
		} catch (IllegalArgumentException ex) {
			Log.w(TAG, "already removed");
		}
		showing = false;
	}

	@Override
	public boolean isShowing() {
		return showing;
	}

	// Formats seconds as h:mm:ss or mm:ss
	private String formatTime(int timeSeconds) {
		int seconds = timeSeconds % 60;
		int minutes = timeSeconds / 60 % 60;
		int hours = timeSeconds / 3600;

		formatBuilder.setLength(0);
		if (hours > 0) {
			return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		}
		return formatter.format("%02d:%02d", minutes, seconds).toString();
	}

	/**
	 * Updates the bar only with a live player, no drag in progress, a bar present and a positive
	 * duration; otherwise it returns 0. A negative newTime leaves the position at 0 when not
	 * seeking.
	 */
	private long setProgress(int newTime) {

		long newPosition = 0;

		Log.v(TAG, "setProgress " + newTime + "mDragging = " + dragging + "mShowing = " + showing + " mSeeking " + seeking
				+ "Progress is enabled: " + progressBar.isEnabled());

		if (mediaPlayer != null && mediaPlayer.get() != null && !dragging
				&& progressBar != null && duration > 0) {
			if (!seeking) {
				if (newTime >= 0) {
					newPosition = newTime;
				}
			} else {
				// While dragging the SeekBar use the position shown by the bar
				newPosition = progressBar.getProgress();
			}
			final long finalprogress = newPosition;

			mainHandler.post(new Runnable() {
				public final void run() {
					if (progressBar != null) {
						progressBar.setProgress((int) finalprogress);
					}
				}
			});
		} 
		return newPosition;
	}

	/**
	 * Lists the subtitle entries in map iteration order; keys are kept in step with labels, so a
	 * chosen index maps straight to its key. The current subtitle is pre-checked, and a null key
	 * matches a null current code; with no match, index 0 is checked.
	 */
	private void showSubtitleDialog() {
		if (mediaPlayer == null || mediaPlayer.get() == null 
				|| mediaPlayer.get().getParentActivity() == null)
			return;

		AlertDialog.Builder builder = new AlertDialog.Builder(
				mediaPlayer.get().getParentActivity());
		builder.setTitle("Subtitles");
		int selectedIndex = 0;
		Map<String, String> mMetadataSubtitle = mediaMetaData.getMetaDataSubtitle();
		final String[] sublist;
		final String[] subkeys;
		if (mMetadataSubtitle != null) {
			sublist = new String[mMetadataSubtitle.size()];
			subkeys = new String[mMetadataSubtitle.size()];
		} else {
			sublist = new String[0];
			subkeys = new String[0];
		}
		Log.v(TAG, "size " + sublist.length);
		String textCode = null;
		if (mediaPlayer != null && mediaPlayer.get() != null)
			textCode = mediaPlayer.get().getSubtitle();
		Log.v(TAG, "Current text code " + textCode);
		int subtitlecounter = 0;
		for (Map.Entry<String, String> entry : mMetadataSubtitle.entrySet()) {
			Log.v(TAG,
					"Key = " + entry.getKey() + ", Value = "
							+ entry.getValue());
			if ((entry.getKey() == null && textCode == null)
					|| (entry.getKey() != null && entry.getKey().equals(
							textCode))) {
				selectedIndex = subtitlecounter;
			}

			String subLang = entry.getValue();
			// Removes the first substring matched by Playlist.TAG_PATTERN from the label and trims
			// the result.
			Matcher m = Playlist.TAG_PATTERN.matcher(subLang);
			if (m.find())
				subLang = subLang.replace(m.group(), "").trim();
			sublist[subtitlecounter] = subLang;
			subkeys[subtitlecounter] = entry.getKey();
			subtitlecounter++;
		}
		builder.setSingleChoiceItems(sublist, selectedIndex,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// apply the chosen subtitle
						if (mediaPlayer != null
								&& mediaPlayer.get() != null)
							mediaPlayer.get().setSubtitle(
									subkeys[item]);
						dialog.dismiss();
						
					}
				}).setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		
		builder.show();
	}


	/**
	 * Unlike the subtitle picker, a null or empty current sound track sets selectedIndex to -1,
	 * which checks no item. A non-empty code that matches no key leaves index 0 checked.
	 */
	private void showSoundTrackDialog() {

		if (mediaPlayer == null || mediaPlayer.get() == null 	|| mediaPlayer.get().getParentActivity() == null)
			return;

		AlertDialog.Builder builder = new AlertDialog.Builder(
				mediaPlayer.get().getParentActivity());
		builder.setTitle("Soundtracks");
		int selectedIndex = 0;
		Map<String, String> mMetadataSoundTrack = mediaMetaData.getMetaDataSoundTrack();
		final String[] sublist;
		final String[] subkeys;
		if (mMetadataSoundTrack != null) {
			sublist = new String[mMetadataSoundTrack.size()];
			subkeys = new String[mMetadataSoundTrack.size()];
		} else {
			sublist = new String[0];
			subkeys = new String[0];
		}
		Log.v(TAG, "size " + sublist.length);
		String targetCode = null;
		if (mediaPlayer != null && mediaPlayer.get() != null)
			targetCode = mediaPlayer.get().getSoundTrack();
		int subtitlecounter = 0;
		for (Map.Entry<String, String> entry : mMetadataSoundTrack.entrySet()) {
			Log.v(TAG, "Key = " + entry.getKey() + ", Value = " + entry.getValue());
			if (targetCode != null && !targetCode.isEmpty()) {
				if (targetCode.equals(entry.getKey())) {
					selectedIndex = subtitlecounter;
				}
			} else {
				selectedIndex = -1;
			}
			String soundTrackName = entry.getValue();
			Matcher m = Playlist.TAG_PATTERN.matcher(soundTrackName);
			if (m.find())
				soundTrackName = soundTrackName.replace(m.group(), "").trim();

			sublist[subtitlecounter] = soundTrackName;
			subkeys[subtitlecounter] = entry.getKey();
			subtitlecounter++;
		}
		builder.setSingleChoiceItems(sublist, selectedIndex,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// apply the chosen sound track
						if (mediaPlayer != null && mediaPlayer.get() != null)
							mediaPlayer.get().setSoundTrack(subkeys[item]);
						dialog.dismiss();
						
					}
				}).setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		builder.show();
	}

	@Override
	public void setMediaPlayer(MediaPlayerV1 player) {

		Log.v(TAG, "MediaPlayerV1 " + player);
		this.mediaPlayer = new WeakReference<MediaPlayerV1>(player);

	}

	/**
	 * Message codes shared by the widget and EventHandler.
	 */
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;

	/**
	 * Static, and holding the widget weakly, so queued messages do not keep the widget alive. A
	 * message acts only while the widget and its player are still live, and only FADE_OUT does
	 * anything.
	 */
	public static final class EventHandler extends Handler {
		private final WeakReference<MediaControlWidgets> widgetRef;
		public EventHandler(MediaControlWidgets baseWidget) {
			this.widgetRef = new WeakReference<MediaControlWidgets>(
					baseWidget);
		}

		@Override
		public final void handleMessage(Message msg) {

			MediaControlWidgets baseWidgets = widgetRef.get();
            if (baseWidgets != null && baseWidgets.mediaPlayer != null && baseWidgets.mediaPlayer.get() != null) {
                Log.v(TAG, "Message : " + msg.what);
                if (msg.what == FADE_OUT) {
                    Log.v(TAG, "Hide the view");
                    baseWidgets.hide();
                }
            }
		}
	}

	@Override
	public void setAnchorView(View view) {

		if(view == null) {
			return;
		}

		if (view instanceof ViewGroup)
			anchorView = (ViewGroup) view;

		mainHandler.post(new Runnable() {
			public final void run() {
				attachToAnchor();
			}
		});
	}

	/**
	 * Detaches the root from any current parent before adding it to the anchor, so it is never
	 * added twice. The bitmaps are resized only when the anchor has been laid out (width above 0)
	 * and its width has changed.
	 */
	private void attachToAnchor() {

		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		frameParams.gravity = Gravity.BOTTOM;

		if (rootView != null) {
			if (rootView.getParent() != null)
				((ViewGroup) rootView.getParent()).removeView(rootView);
			if (anchorView != null) {
				anchorView.addView(rootView, frameParams);

				if (anchorView.getWidth() > 0 && anchorView.getWidth() != anchorWidth) {
					Log.v(TAG, "mAnchorViewWidth = " + anchorWidth + ", mAnchor.getWidth() = " + anchorView.getWidth());
					anchorWidth = anchorView.getWidth();
					loadButtonBitmaps(anchorView.getWidth());
				}

			}
		}
		// Cleared even without an anchor, so service callbacks are processed again after
		// reattaching.
		removed = false;
	}

    @SuppressLint("MissingSuperCall")
	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
	}

    @SuppressLint("MissingSuperCall")
	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
	}

	@Override
	public void onInitServiceComplete(Object object, String serviceName) {

		Log.d(TAG, "Callback received for: " + serviceName);
		Log.d(TAG, "Callback received for: " + object + "mIsRemoved " + removed);

		if(removed) {
			// removed before service initialization had done
			Log.v(TAG, "MCW already removed");
			return;
		}

		if (serviceName.equals("SystemV1") && (systemV1Service = (SystemV1)object) != null) {
			ArrayList<SystemV1Events> mEvents = new ArrayList<SystemV1Events>();
			mEvents.add(SystemV1Events.DECOMPRESSION);
			mEvents.add(SystemV1Events.PA);
			Log.v(TAG, "Subscribing for SystemV1 Events");
			systemV1Service.subscribe(mEvents);
			serviceRequested = true;

			if (mediaPlayer != null && mediaPlayer.get() != null) {
				LocalBroadcastManager.getInstance(mediaPlayer.get().getParentActivity()).registerReceiver(
						systemEventReceiver,
						new IntentFilter("aero.panasonic.inflight.services.systemV1.SYSTEM_EVENT"));
			}
		}
	}

	@Override
	public void onInitServiceFailed(String serviceName, InFlight.Error err) {
		Log.e(TAG, "service " + serviceName + " failed to initialze");
	}

	@Override
	public void removeMediaControlWidget() {
		hide();
		mediaMetaData = null;

		if (systemV1Service != null) {
			ArrayList<SystemV1Events> mEvents = new ArrayList<SystemV1Events>();
			mEvents.add(SystemV1Events.DECOMPRESSION);
			mEvents.add(SystemV1Events.PA);
			Log.v(TAG, "Unsubscribing the events");
			systemV1Service.unSubscribe(mEvents);
			serviceRequested = false;
		}

		Log.v(TAG, "Removing MediaControl Widgets ");
		LocalBroadcastManager.getInstance(context).unregisterReceiver(
				playerEventReceiver);

		if (mediaPlayer != null && mediaPlayer.get() != null) {
			LocalBroadcastManager.getInstance(mediaPlayer.get().getParentActivity()).unregisterReceiver(systemEventReceiver);
		}
		// Reset Variables
		inFlight = null;
		playerEventReceiver = null;
		systemEventReceiver = null;
		systemV1Service = null;
		anchorView = null;
		if (mediaPlayer != null) {
			mediaPlayer.clear();
			mediaPlayer = null;
		}

		removed = true;
	}

	@Override
	public void setEnabled(boolean enabled) {
		
		if (playPauseButton != null) {
			playPauseButton.setEnabled(enabled);
		}

		if (extraButtonB != null) {
			extraButtonB.setEnabled(enabled);
		}

		if (extraButtonA != null) {
			extraButtonA.setEnabled(enabled);
		}

		if (nextButton != null) {
			nextButton.setEnabled(enabled && nextClickListener != null);
		}

		if (previousButton != null) {
			previousButton.setEnabled(enabled && previousClickListener != null);
		}

		if (progressBar != null) {
			Log.v(TAG, "set progress enabled: " + enabled);
			progressBar.setEnabled(enabled);
		}
		disableUnsupportedButtons();
	}

	/**
	 * Always hides the skip-ad button. Showing the message is posted, while hiding it happens
	 * directly on the calling thread.
	 */
	private void setAdState(final boolean adPlaying) {

		mainHandler.post(new Runnable() {
			public final void run() {
				if (skipAdButton != null) {
					skipAdButton.setVisibility(View.GONE);
				}
			}
		});

		if (adPlaying) {

			mainHandler.post(new Runnable() {
				public final void run() {
					messageText.setVisibility(View.VISIBLE);
				}
			});

		} else {
			messageText.setVisibility(View.GONE);
		}
	}

	/**
	 * The play or pause choice comes from the player's paused() state; failures are logged, not
	 * thrown.
	 */
	private void togglePlayPause() {

		if (mediaPlayer == null || mediaPlayer.get() == null)
			return;

		if (!mediaPlayer.get().paused()) {
			try {
				mediaPlayer.get().pause();
			} catch (Exception e) {
				Log.exception(e);
			}
		} else {
			try {
				mediaPlayer.get().play();
			} catch (Exception e) {
				Log.exception(e);
			}
		}

	}
	/**
	 * A paused player is hidden rather than stopped; a playing one is stopped and the stopping
	 * flag is set.
	 */
	private void stop() {

		if (mediaPlayer == null || mediaPlayer.get() == null)
			return;

		try {
			if (mediaPlayer.get().paused()) {
				mediaPlayer.get().hide();
			} else {
				stopping = true;
				mediaPlayer.get().stop();
			}
		} catch (Exception e) {
			Log.exception(e);
		}
	}

	private void skipAdvertisement() {

		if (mediaPlayer == null || mediaPlayer.get() == null)
			return;

		try {
			mediaPlayer.get().skipAdvertisement();
		} catch (Exception e) {
			Log.exception(e);
		}
	}

	/**
	 * Chooses between cancelFullScreen and requestFullScreen from the player's current fullscreen
	 * state.
	 */
	private void toggleFullScreen() {
		if (mediaPlayer == null || mediaPlayer.get() == null)
			return;
		if (mediaPlayer.get().isFullScreen()) {
			mediaPlayer.get().cancelFullScreen();
		} else {
			mediaPlayer.get().requestFullScreen();
		}
	}

	/**
	 * Stops unconditionally, whatever the pause state, and logs any exception.
	 */
	private void stopPlayer() {

		if (mediaPlayer == null || mediaPlayer.get() == null)
			return;

		try {
			mediaPlayer.get().stop();
		} catch (Exception e) {
			Log.exception(e);
		}
	}
}
