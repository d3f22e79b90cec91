/*
 * Routes named AVOD commands, each with a JSON argument string, to a native media player. call
 * matches the request's method name against the wire names in AvodMethod and parses the argument
 * string into a JSONObject. execute then switches on the matched constant, reads that command's
 * fields and calls the matching IAvod method; getter commands return their result as a string. A
 * single shared bridge is created by getInstance, and setViews must run before any command,
 * because execute refuses to act while the player is null. destroy tears the player down and
 * clears the shared instance, so the next getInstance builds a fresh bridge.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1;
import aero.panasonic.inflight.services.utils.Log;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import aero.panasonic.inflight.services.utils.DebugLog;

class IfapiAvodBridge extends BaseBridgeImplementor
{
	/**
	 * Log tag used for every message this bridge writes.
	 */
	private static final String TAG = "hasNext";
	
	/**
	 * Shared bridge, null until the first getInstance and again after destroy.
	 */
	private static IfapiAvodBridge instance = null;
	private Activity activity = null;
	private IJsCallbacks callbacks = null;

	/**
	 * Overwritten by every execute call that carries player_id, so it holds the id from the most
	 * recent request rather than one per player.
	 */
	private String playerId = null;

	/**
	 * Null until setViews runs and again after destroy; every delegating method checks it first.
	 */
	private IAvod avodPlayer;
	
	/**
	 * Lazily builds the shared bridge. The callbacks and activity are used only on the first call;
	 * arguments passed on later calls are ignored until destroy clears the instance.
	 */
	public static IfapiAvodBridge getInstance(IJsCallbacks callbacks, Activity activity) {
		if (IfapiAvodBridge.instance == null) {
			IfapiAvodBridge.instance = new IfapiAvodBridge(callbacks, activity);
		}
		
		return IfapiAvodBridge.instance;
	}

	/**
	 * Each call builds a new player from these three view groups plus the callbacks and activity
	 * stored at construction, replacing any earlier player in the field.
	 */
	public final void setViews(ViewGroup mediaViewGroup, ViewGroup imageSelectPanel, ViewGroup replayModeBanner)
	{
		avodPlayer = new Avod(mediaViewGroup, imageSelectPanel, replayModeBanner, callbacks, activity);
	}

	private IfapiAvodBridge(IJsCallbacks callbacks, Activity activity)
	{
		// Fills the inherited name table in enum declaration order, so entry i is the wire name of
		// AvodMethod.values()[i].
		sMethods = new String[IfapiAvodBridge.AvodMethod.values().length];
		for (int i = 0; i < IfapiAvodBridge.AvodMethod.values().length; i++)
		{
			sMethods[i] = IfapiAvodBridge.AvodMethod.values()[i].getMethodName();
		}

		this.callbacks = callbacks;
		this.activity = activity;
	}

	/**
	 * Returns a string only for getter commands and null for everything else, including every
	 * rejected command; the bookmark getter alone returns early and gives "" instead of null when
	 * there is nothing to return.
	 */
	private String execute(IfapiAvodBridge.AvodMethod avodMethod, JSONObject data, Handler hander)
	{
		String returnValue = null;
		if (avodPlayer == null) {
			Log.e(TAG, "Error: You must initialise the mediaViewGroup before you can use the IfApi, " + avodMethod + " not executed");
			return returnValue;
		}
		// data is null when call received an empty argument string, so that case also lands in the
		// missing player_id branch below.
		if (data != null && data.has("player_id")) {
			String mediaPlayerType;
			// Stored before the switch, so the id changes even when the command is then rejected
			// for missing fields.
			this.playerId = data.optString("player_id");
			String mediaUri;
			switch ( avodMethod ) {
			case IFAPI_AVOD_LOAD:
				try {
					// Only the presence of the keys is checked; values of the wrong type are
					// handled further down by the opt readers.
					if (!data.has("mediaURIs") || !data.has("viewport") || !data.has("mediaPlayerType")) {
						Log.e(TAG, "Error: AVOD.load called with illegal arguments - not executing");
						break;
					}

					ArrayList<String> mediaURIs = null;
					int viewport[] = null;

					// optJSONArray gives null when the value is not an array, and mediaURIs is
					// then passed to the session as null.
					JSONArray uris = data.optJSONArray("mediaURIs");
					if (uris != null) {
						mediaURIs = new ArrayList<String>();

						for (int i = 0; i < uris.length(); i++) {
							Log.v(TAG, "MediaURI getString in ifApiAvodBridge: " + uris.getString(i));
							mediaURIs.add(uris.getString(i));
						}
					}

					JSONArray viewports = data.optJSONArray("viewport");
					if (viewports != null) {
						viewport = new int[viewports.length()];
						for (int i = 0; i < viewports.length(); i++) {
							// Each element is stringified and parsed, so [0, 0, 1280, 720] becomes
							// {0, 0, 1280, 720}; a value such as 10.5 makes Integer.valueOf throw
							// NumberFormatException, which is not caught here and ends in call's
							// catch-all, which returns null.
							viewport[i] = Integer.valueOf(viewports.get(i).toString());
						}
					}

					mediaPlayerType = data.optString("mediaPlayerType");
					boolean autoplay = data.optBoolean("autoplay", false);
					// The track data is read from the key literally named "JSONObject"; without
					// that key tracks stays null.
					String tracks = data.optString("JSONObject", null);
					// Don't send in a "null" string.
					if (tracks != null && tracks.equalsIgnoreCase("null")) {
						tracks = null;
					}
					// A missing soundtrack becomes "", while a missing, empty or "null" subtitle
					// becomes a real null, so the player sees a single value meaning no subtitle.
					String sountrackCode = data.optString("soundtrack_code", "");
					String subtitleCode = data.optString("subtitle_code", null);
					if (subtitleCode != null && (subtitleCode.equalsIgnoreCase("null") || subtitleCode.isEmpty())){
						subtitleCode = null;
					}
					String ppvToken = data.optString("ppv_token", "");
					String bookmark = data.optString("bookmark", "");

					// Always a non-null list, empty when cids is absent; elements are stringified,
					// so 42 becomes "42".
					ArrayList<String> cids = new ArrayList<>();
					JSONArray cid_array = data.optJSONArray("cids");
					if (cid_array != null) {
						for (int i = 0; i < cid_array.length(); i++) {
							cids.add(cid_array.get(i).toString());
						}
					}
					// Defaults to "absolute" when the request gives no position.
					String viewportPosition = data.optString("viewportPosition", "absolute");

					// All parsed fields are bundled into one session object, and the handler is
					// passed along with it.
					avodPlayer.load(new PlaybackSession(playerId, mediaURIs, viewport, mediaPlayerType, autoplay, ppvToken, tracks, sountrackCode, subtitleCode, bookmark, cids, viewportPosition),
						hander);
				} catch (JSONException ex) {
					// A JSONException from reading an array element is logged and the load is
					// skipped.
					Log.exception(ex);
				}
				break;
			case IFAPI_AVOD_PLAY:
				avodPlayer.play(playerId);
				break;
			case IFAPI_AVOD_PAUSE:
				avodPlayer.pause(playerId);
				break;
			case IFAPI_AVOD_REMOVE:
				avodPlayer.remove(playerId);
				break;
			case IFAPI_AVOD_HIDE:
				avodPlayer.hide(playerId);
				break;
			case IFAPI_AVOD_SHOW:
				avodPlayer.show(playerId);
				break;
			case IFAPI_AVOD_STOP:
				avodPlayer.stop(playerId);
				break;
			case IFAPI_AVOD_UPADTE_VIEW_PORT:
				try {
					Log.v(TAG, "AVOD.updateViewport called..");
					if (!data.has("viewport")) {
						Log.e(TAG, "Error: AVOD.updateViewport called with illegal arguments - not executing");
						break;
					}
					JSONArray viewports = data.optJSONArray("viewport");
					int[] viewport = null;
					if (viewports != null) {
						viewport = new int[viewports.length()];
						for (int i = 0; i < viewports.length(); i++) {
							viewport[i] = Integer.valueOf(viewports.get(i).toString());
						}
					}

					// Position defaults to "" and scale to -1 when they are absent or unreadable.
					String res = data.optString("viewportPosition","");
					int rate = data.optInt("viewportScale",-1);
					avodPlayer.updateViewport(playerId, viewport,res,rate);
				} catch (JSONException ex) {
					Log.exception(ex);
				}
				break;
			case IFAPI_AVOD_CONFIGURE_GUI:
				// Reads the same "JSONObject" key as load does; a missing value, "" or any casing
				// of "null" all reach the player as null.
				mediaPlayerType = data.optString("JSONObject", null);

				if (mediaPlayerType != null && !mediaPlayerType.isEmpty()){
					if (mediaPlayerType.equalsIgnoreCase("null")){
						mediaPlayerType = null;
					}
				} else {
					mediaPlayerType = null;
				}
				avodPlayer.configureGUI(playerId, mediaPlayerType);

				break;
				// ************* Playlist  ***************
			case IFAPI_AVOD_PLAYLIST_GET_INFO:
				Log.w(TAG, "Getting playListInfo ");
				// A non-null array is serialized as a JSON array string, e.g. {"a", "b"} gives
				// ["a","b"]; a null result leaves the return value null.
				String[] trackUriInfos = avodPlayer.playlistGetInfo(playerId);
				if (trackUriInfos != null) {
					JSONArray arr = new JSONArray();
					for (String trackUri : trackUriInfos) {
						arr.put(trackUri);
						Log.w(TAG, "Getting playListInfo " + trackUri);
					}
					returnValue = arr.toString();
				} else {
					Log.e(TAG, "Error while getting playListInfo(). returned null");
					returnValue = null;
				}
				break;
			case IFAPI_AVOD_PLAYLIST_GET_CURRENT_ITEM_INDEX:
				// The index is returned as text, e.g. 3 becomes "3".
				returnValue = String.valueOf(avodPlayer.playlistGetCurrentItemIndex(playerId));
				break;
			case IFAPI_AVOD_PLAYLIST_ADD_ITEM_BY_MEDIA_URI:
				if (!data.has("mediaURIs")) {
					Log.e(TAG, "Error: AVOD.addItemByMediaURI called with illegal arguments - not executing");
					returnValue = null;
					break;
				}
				// Without an index the value -1 is passed on, and the player decides where the
				// items go.
				int index = data.optInt("index", -1);
				try {
					JSONArray jsonArrmediaURI = null;
					jsonArrmediaURI = data.optJSONArray("mediaURIs");
					if (jsonArrmediaURI != null) {
						String [] mediaURIItems = new String[jsonArrmediaURI.length()];
						for (int i = 0 ; i < jsonArrmediaURI.length(); i++) {
							// Each element is stringified, so numeric URIs arrive as text.
							mediaURIItems[i] = jsonArrmediaURI.get(i).toString();
						}
						avodPlayer.playlistAddItemByMediaURI(playerId, mediaURIItems, index);
					} else {
						Log.e(TAG, "Error: AVOD.addItemByMediaURI called with missing mediaURIs argument - not executing");
						returnValue = null;
					}
				} catch (JSONException ex) {
					Log.exception(ex);
				}
				break;

			case IFAPI_AVOD_PLAYLIST_REMOVE_ITEM_BY_INDEX:
				if (!data.has("index")) {
					Log.e(TAG, "Error: AVOD.playlistRemoveItemByIndex called with illegal arguments - not executing");
					returnValue = null;
					break;
				}
				// has() ensures the key exists, but a value that is not a number still reads as 0
				// through optInt.
				int removeIndex = data.optInt("index");
				avodPlayer.playlistRemoveItemByIndex(playerId, removeIndex);

				break;
			case IFAPI_AVOD_PLAYLIST_REMOVE_ITEM_BY_MEDIA_URI:
				if (!data.has("mediaURI")) {
					Log.e(TAG, "Error: AVOD.playlistRemoveItemByMediaUri called with illegal arguments - not executing");
					returnValue = null;
					break;
				}
				try {
					mediaUri = "";
					// Accepts a string or an Integer; 7 becomes "7". Any other type leaves
					// mediaUri as "", which is still passed on. data.get can only throw for a
					// missing key, which has() already excluded.
					if ( data.get("mediaURI") instanceof String) {
						mediaUri = data.optString("mediaURI");
					} else if (data.get("mediaURI") instanceof Integer ) {
						int media_uri = data.optInt("mediaURI");
						mediaUri = String.valueOf(media_uri);
					}
					avodPlayer.playlistRemoveItemByMediaURI(playerId, mediaUri);
				} catch (org.json.JSONException e) {
					Log.e(TAG, "Error: AVOD.playlistRemoveItemByMediaUri called:" + e.getMessage());
					e.printStackTrace();
				}
				break;
			case IFAPI_AVOD_PLAYLIST_PLAY_ITEM_BY_INDEX:
				if (!data.has("index")) {
					Log.e(TAG, "Error: AVOD.playItemByIndex called with illegal arguments - not executing");
					returnValue = null;
					break;
				}
				int playIndex = data.optInt("index");
				avodPlayer.playlistPlayItemByIndex(playerId, playIndex);

				break;
			case IFAPI_AVOD_PLAYLIST_PLAY_ITEM_BY_MEDIA_URI:
				if (!data.has("mediaURI")) {
					Log.e(TAG, "Error: AVOD.playlistPlayItemByMediaUri called with illegal arguments - not executing");
					returnValue = null;
					break;
				}
				try {
					mediaUri = "";
					// Same conversion as the remove-by-URI branch above.
					if ( data.get("mediaURI") instanceof String) {
						mediaUri = data.optString("mediaURI");
					} else if (data.get("mediaURI") instanceof Integer ) {
						int media_uri = data.optInt("mediaURI");
						mediaUri = String.valueOf(media_uri);
					}
					avodPlayer.playlistPlayItemByMediaURI(playerId, mediaUri);
				} catch (org.json.JSONException e) {
					Log.e(TAG, "Error: AVOD.playlistPlayItemByMediaUri called:" + e.getMessage());
					e.printStackTrace();
				}
				break;
			case IFAPI_AVOD_PLAYLIST_PLAY_PREVIOUS:
				avodPlayer.playlistPlayPrevious(playerId);
				break;
			case IFAPI_AVOD_PLAYLIST_PLAY_NEXT:
				avodPlayer.playlistPlayNext(playerId);
				break;
			case IFAPI_AVOD_PLAYLIST_SET_REPEAT_MODE:
				if (!data.has("mode")) {
					Log.e(TAG, "Error: AVOD.setRepeatMode() called with illegal arguments - not executing");
					returnValue = null;
					break;
				}
				String repeatMode = data.optString("mode");
				avodPlayer.playlistSetRepeatMode(playerId, repeatMode);
				break;
			case IFAPI_AVOD_PLAYLIST_GET_REPEAT_MODE:
				returnValue = String.valueOf(avodPlayer.playlistGetRepeatMode(playerId));
				break;
			case IFAPI_AVOD_PLAYLIST_SET_SHUFFLE_MODE:
				if (!data.has("value")) {
					Log.e(TAG, "Error: AVOD.seShuffleMode() called with illegal arguments - not executing");
					returnValue = null;
					break;
				}

				// A present value that cannot be read as a boolean gives false.
				boolean shuffle = data.optBoolean("value");
				avodPlayer.playlistSetShuffleMode(playerId, shuffle);
				break;
			case IFAPI_AVOD_PLAYLIST_GET_SHUFFLE_MODE:
				returnValue = String.valueOf(avodPlayer.playlistGetShuffleMode(playerId));
				break;
		// Audio / Video
			case IFAPI_AVOD_GET_VOLUME:
				// The volume is read once for the log and again for the returned string.
				Log.v(TAG, "Volume level returned: " + String.valueOf(avodPlayer.getVolume(playerId)));
				returnValue = String.valueOf(avodPlayer.getVolume(playerId));
				break;
			case IFAPI_AVOD_SET_VOLUME:
				if (!data.has("level")) {
					Log.e(TAG, "Error: AVOD.setVolume called with illegal arguments - not executing");
					returnValue = null;
					break;
				}
				// optDouble gives NaN when the level is not numeric, and NaN is passed to the
				// player unchanged.
				double volume = data.optDouble("level");
				avodPlayer.setVolume(playerId, volume);
				break;
			case IFAPI_AVOD_GET_CURRENT_TIME:
				returnValue = String.valueOf(avodPlayer.getCurrentTime(playerId));
				break;
			case IFAPI_AVOD_GET_DURATION:
				returnValue = String.valueOf(avodPlayer.getDuration(playerId));
				break;
			case IFAPI_AVOD_SEEK:
				if (!data.has("seconds")) {
					Log.e(TAG, "Error: AVOD.seek called with illegal arguments - not executing");
					returnValue = null;
					break;
				}
				// optInt truncates a fractional value, so 12.7 seeks to 12 seconds.
				int seconds = data.optInt("seconds");
				avodPlayer.seek(playerId, seconds);
				break;
			case IFAPI_AVOD_REQUEST_FULL_SCREEN:
				avodPlayer.requestFullScreen(playerId);
				break;
			case IFAPI_AVOD_CANCEL_FULL_SCREEN:
				avodPlayer.cancelFullScreen(playerId);
				break;
			case IFAPI_AVOD_GET_DISPLAY_STATE:
				// Returned as the player gives it, which may be null.
				returnValue = avodPlayer.getDisplayState(playerId);
				break;
			case IFAPI_AVOD_GET_SOUND_TRACK:
				returnValue = avodPlayer.getSoundTrack(playerId);
				break;

			case IFAPI_AVOD_SET_SOUND_TRACK:
				if ( !data.has( "code" )) {
					Log.e( TAG, "Error: AVOD.setSoundTrack() called with illegal arguments - not executing" );
					returnValue = null;
					break;
				}
				String soundTrackCode = data.optString("code");
				avodPlayer.setSoundTrack(playerId, soundTrackCode);
				break;
			case IFAPI_AVOD_SUBTITE_GET_CODE:
				returnValue = avodPlayer.getSubtitle(playerId);
				break;
			case IFAPI_AVOD_SUBTITLE_SET_CODE:
				if (!data.has("code")) {
					Log.e(TAG, "Error: AVOD.subtitleSetCode() called with illegal arguments - not executing");
					returnValue = null;
					break;
				}
				String codeToUse = data.optString("code");
				// Same normalization as the subtitle in load: "" or any casing of "null" becomes a
				// real null.
				if (codeToUse != null && (codeToUse.equalsIgnoreCase("null") || codeToUse.isEmpty())){
					codeToUse = null;
				}
				avodPlayer.setSubtitle( playerId, codeToUse);
				break;
			case IFAPI_AVOD_SHOW_NATIVE_CONTROLS:
				avodPlayer.showNativeControls(playerId);
				break;
			case IFAPI_AVOD_HIDE_NATIVE_CONTROLS:
				avodPlayer.hideNativeControls(playerId);
				break;
			case IFAPI_AVOD_PLAYLIST_PLAY_ITEM_BY_BOOKMARK:
				// A missing or non-object bookmark is only logged; nothing is played.
				final JSONObject itemObj = data.optJSONObject("bookmark");
				if ( itemObj == null ){
					Log.e( TAG, "no bookmark item in json." );
				} else {
					MediaPlayerV1.Bookmark bookmark = new MediaPlayerV1.Bookmark( itemObj );
					Log.v( TAG, "bookmark: " + bookmark.toString() );
					avodPlayer.playlistPlayItemByBookmark( playerId, bookmark );
				}
				break;
			case IFAPI_AVOD_GET_BOOKMARK:
				// The player is asked twice, once for the null check and once for the value; with
				// no bookmark the result is "" rather than null.
				if ( avodPlayer.getBookmark( playerId ) != null ) {
					final String jsonstring = avodPlayer.getBookmark( playerId ).toJsonString();
					DebugLog.v( jsonstring, "getBookmark(): ", TAG );
					return jsonstring;
				} else {
					return "";
				}
		}
		} else {
			// Also reached when the call had no arguments at all.
			Log.e(TAG, "A player_id must be supplied to method " + avodMethod.getMethodName());
			returnValue = null;
		}

		return returnValue;
	}

	/**
	 * Clearing the static instance makes the next getInstance build a new bridge. If the player's
	 * destroy throws, the assignments after it are skipped, so the fields and the shared instance
	 * stay set and the error is only logged.
	 */
	public final void destroy() {
		try {
			if (this.avodPlayer != null) {
				this.avodPlayer.destroy();
			}
			this.avodPlayer = null;
			instance = null;
			sMethods = null;
			callbacks = null;
		} catch (Exception e) {
			DebugLog.logError(e, new StringBuilder("Error while destroying IfapiAvodBridge. "), TAG);
		}
	}

	public final void reset() {
		// Does nothing before setViews or after destroy.
		if (this.avodPlayer != null) {
			this.avodPlayer.reset();
		}
	}

	public final void onOrientationChanged()
	{
		if(this.avodPlayer != null)
		{
			this.avodPlayer.orientationChange();
		}
	}

	/**
	 * Finds the command by a linear, case-sensitive comparison of the request's method name with
	 * each constant's wire name. Unparseable JSON or any other exception is logged and yields
	 * null, as does an unknown name.
	 */
	@Override
	public String call(BaseRenderer avodDataDeliver, Handler handler)
	{
		try
		{
			AvodMethod method = null;
			for (IfapiAvodBridge.AvodMethod candidate : IfapiAvodBridge.AvodMethod.values())
			{
				if (avodDataDeliver.getMethodName().equals(candidate.getMethodName()))
				{
					method = candidate;
					break;
				}
			}

			if (method != null)
			{
				JSONObject dataObj = null;
				// A null or empty argument string leaves dataObj null rather than an empty object.
				if((avodDataDeliver.getArguments() != null) && (!avodDataDeliver.getArguments().isEmpty())) {
					dataObj = new JSONObject(avodDataDeliver.getArguments());
				}

				return this.execute(method, dataObj, handler);
			}
			else
			{
				Log.e(TAG, "Error: could not find method : " + avodDataDeliver.getMethodName());
			}
		}
		catch (Exception e)
		{
			Log.exception(e);
		}

		return null;
	}

	/**
	 * Each constant carries the exact wire name that call compares against the incoming method
	 * name.
	 */
	public static enum AvodMethod
	{
		IFAPI_AVOD_LOAD("ifapi.avod.load"),
		IFAPI_AVOD_PLAY("ifapi.avod.play"),
		IFAPI_AVOD_PAUSE("ifapi.avod.pause"),
		IFAPI_AVOD_REMOVE("ifapi.avod.remove"),
		IFAPI_AVOD_HIDE("ifapi.avod.hide"),
		IFAPI_AVOD_SHOW("ifapi.avod.show"),
		IFAPI_AVOD_STOP("ifapi.avod.stop"),
		IFAPI_AVOD_UPADTE_VIEW_PORT("ifapi.avod.updateViewport"),
		IFAPI_AVOD_CONFIGURE_GUI("ifapi.avod.configureGUI"),
		// Playlist
		IFAPI_AVOD_PLAYLIST_GET_INFO("ifapi.avod.playlistGetInfo"),
		IFAPI_AVOD_PLAYLIST_GET_CURRENT_ITEM_INDEX("ifapi.avod.playlistGetCurrentItemIndex"),
		IFAPI_AVOD_PLAYLIST_ADD_ITEM_BY_MEDIA_URI("ifapi.avod.playlistAddItemByMediaURI"),
		IFAPI_AVOD_PLAYLIST_REMOVE_ITEM_BY_MEDIA_URI("ifapi.avod.playlistRemoveItemByMediaURI"),
		IFAPI_AVOD_PLAYLIST_REMOVE_ITEM_BY_INDEX("ifapi.avod.playlistRemoveItemByIndex"),
		IFAPI_AVOD_PLAYLIST_PLAY_ITEM_BY_MEDIA_URI("ifapi.avod.playlistPlayItemByMediaURI"),
		IFAPI_AVOD_PLAYLIST_PLAY_ITEM_BY_INDEX("ifapi.avod.playlistPlayItemByIndex"),
		IFAPI_AVOD_PLAYLIST_PLAY_PREVIOUS("ifapi.avod.playlistPlayPrevious"),
		IFAPI_AVOD_PLAYLIST_PLAY_NEXT("ifapi.avod.playlistPlayNext"),
		IFAPI_AVOD_PLAYLIST_SET_REPEAT_MODE("ifapi.avod.playlistSetRepeatMode"),
		IFAPI_AVOD_PLAYLIST_GET_REPEAT_MODE("ifapi.avod.playlistGetRepeatMode"),
		IFAPI_AVOD_PLAYLIST_SET_SHUFFLE_MODE("ifapi.avod.playlistSetShuffle"),
		IFAPI_AVOD_PLAYLIST_GET_SHUFFLE_MODE("ifapi.avod.playlistGetShuffle"),

		// Audio and Video GUI config
		IFAPI_AVOD_GET_VOLUME("ifapi.avod.getVolume"),
		IFAPI_AVOD_SET_VOLUME("ifapi.avod.setVolume"),
		IFAPI_AVOD_GET_CURRENT_TIME("ifapi.avod.getCurrentTime"),
		IFAPI_AVOD_GET_DURATION("ifapi.avod.getDuration"),
		IFAPI_AVOD_SEEK("ifapi.avod.seek"),
		IFAPI_AVOD_REQUEST_FULL_SCREEN("ifapi.avod.requestFullScreen"),
		IFAPI_AVOD_CANCEL_FULL_SCREEN("ifapi.avod.cancelFullScreen"),
		IFAPI_AVOD_GET_DISPLAY_STATE("ifapi.avod.getDisplayState"),
		IFAPI_AVOD_GET_SOUND_TRACK("ifapi.avod.getSoundtrack"),
		IFAPI_AVOD_SET_SOUND_TRACK("ifapi.avod.setSoundtrack"),
		IFAPI_AVOD_SUBTITE_GET_CODE("ifapi.avod.subtitleGetCode"),
		IFAPI_AVOD_SUBTITLE_SET_CODE("ifapi.avod.subtitleSetCode"),
		IFAPI_AVOD_SHOW_NATIVE_CONTROLS("ifapi.avod.showNativeControls"),
		IFAPI_AVOD_HIDE_NATIVE_CONTROLS("ifapi.avod.hideNativeControls"),
		IFAPI_AVOD_PLAYLIST_PLAY_ITEM_BY_BOOKMARK("ifapi.avod.playlistPlayItemByBookmark"),
		IFAPI_AVOD_GET_BOOKMARK("ifapi.avod.getBookmark");

		private static final IfapiAvodBridge.AvodMethod[] ALL_METHODS = new IfapiAvodBridge.AvodMethod[]{
				AvodMethod.IFAPI_AVOD_LOAD,
				AvodMethod.IFAPI_AVOD_PLAY,
				AvodMethod.IFAPI_AVOD_PAUSE,
				AvodMethod.IFAPI_AVOD_REMOVE,
				AvodMethod.IFAPI_AVOD_HIDE,
				AvodMethod.IFAPI_AVOD_SHOW,
				AvodMethod.IFAPI_AVOD_STOP,
				AvodMethod.IFAPI_AVOD_UPADTE_VIEW_PORT,
				AvodMethod.IFAPI_AVOD_CONFIGURE_GUI,
				// Playlist
				AvodMethod.IFAPI_AVOD_PLAYLIST_GET_INFO,
				AvodMethod.IFAPI_AVOD_PLAYLIST_GET_CURRENT_ITEM_INDEX,
				AvodMethod.IFAPI_AVOD_PLAYLIST_ADD_ITEM_BY_MEDIA_URI,
				AvodMethod.IFAPI_AVOD_PLAYLIST_REMOVE_ITEM_BY_MEDIA_URI,
				AvodMethod.IFAPI_AVOD_PLAYLIST_REMOVE_ITEM_BY_INDEX,
				AvodMethod.IFAPI_AVOD_PLAYLIST_PLAY_ITEM_BY_MEDIA_URI,
				AvodMethod.IFAPI_AVOD_PLAYLIST_PLAY_ITEM_BY_INDEX,
				AvodMethod.IFAPI_AVOD_PLAYLIST_PLAY_PREVIOUS,
				AvodMethod.IFAPI_AVOD_PLAYLIST_PLAY_NEXT,
				AvodMethod.IFAPI_AVOD_PLAYLIST_SET_REPEAT_MODE,
				AvodMethod.IFAPI_AVOD_PLAYLIST_GET_REPEAT_MODE,
				AvodMethod.IFAPI_AVOD_PLAYLIST_SET_SHUFFLE_MODE,
				AvodMethod.IFAPI_AVOD_PLAYLIST_GET_SHUFFLE_MODE,

				// Audio and Video GUI config
				AvodMethod.IFAPI_AVOD_GET_VOLUME,
				AvodMethod.IFAPI_AVOD_SET_VOLUME,
				AvodMethod.IFAPI_AVOD_GET_CURRENT_TIME,
				AvodMethod.IFAPI_AVOD_GET_DURATION,
				AvodMethod.IFAPI_AVOD_SEEK,
				AvodMethod.IFAPI_AVOD_REQUEST_FULL_SCREEN,
				AvodMethod.IFAPI_AVOD_CANCEL_FULL_SCREEN,
				AvodMethod.IFAPI_AVOD_GET_DISPLAY_STATE,
				AvodMethod.IFAPI_AVOD_GET_SOUND_TRACK,
				AvodMethod.IFAPI_AVOD_SET_SOUND_TRACK,
				AvodMethod.IFAPI_AVOD_SUBTITE_GET_CODE,
				AvodMethod.IFAPI_AVOD_SUBTITLE_SET_CODE,
				AvodMethod.IFAPI_AVOD_SHOW_NATIVE_CONTROLS,
				AvodMethod.IFAPI_AVOD_HIDE_NATIVE_CONTROLS,
				AvodMethod.IFAPI_AVOD_PLAYLIST_PLAY_ITEM_BY_BOOKMARK,
				AvodMethod.IFAPI_AVOD_GET_BOOKMARK
		};

		/**
		 * Wire name set once by the constructor and returned unchanged by the getter.
		 */
		private String mMethodName;

		AvodMethod(String methodName)
		{
			this.mMethodName = methodName;
		}

		public final String getMethodName()
		{
			return mMethodName;
		}
	}

	/**
	 * Forwards the scale only when a player exists.
	 */
	public final void scaleMediaView(float scale) {
		if (this.avodPlayer != null) {
			this.avodPlayer.scaleMediaView(scale);
		}
	}

	// set mode in avodPlayer
	public final void setVideoFullScreenMode(VideoFullScreenOrientationMode mode) {
		// Ignored before setViews or after destroy, because there is no player then to hold the
		// mode.
		if (this.avodPlayer != null) {
			this.avodPlayer.setVideoFullScreenMode(mode);
		}
	}
}
