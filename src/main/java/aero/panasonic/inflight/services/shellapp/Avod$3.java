/*
 * Translates media player event broadcasts from the SDK into calls on the owning Avod's event
 * listener. Each call carries the player id, the event name and, for some events, a JSON payload
 * built from the intent's event data bundle. Only ids found in the owner's registered-player map
 * are handled. Several events also update state held by the owner: the full-screen flag, the
 * subtitle and soundtrack maps, stored event data, and pending seek, viewport and load requests
 * that wait for PLAYING, READY or REMOVE. When REMOVE takes out the last registered player, the
 * owner's event receiver is unregistered from the local broadcast manager.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerFullScreenType;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1ErrorCodes;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1Events;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.SortedMediaMetaData;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * Receiver for the incoming SDK media player events of {@link Avod}.
 * <p>
 * NOTE: events for player ids that are not registered are ignored.
 */
final class Avod$3 extends BroadcastReceiver {

    /**
     * Avod whose registered players, player info, listener and pending requests every branch reads
     * or updates; it is set once by the constructor.
     */
    final Avod owner;

    public Avod$3(Avod owner) {
        this.owner = owner;
    }

    /**
     * Reads the event name and the service instance id from the SDK intent, then, if the player is
     * registered, reacts to the different types of events.
     */
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // Dispatch compares the event name case-sensitively against each MediaPlayerV1Events
        // constant in turn. A name that matches none of them is dropped silently, even for a
        // registered player. For a registered id the name must be present, because equals is
        // called on it.
        final String eventName = intent.getStringExtra(InFlightIntentExtras.EVENT_NAME.getKeyName());
        // The player id is also the key into the player-info, subtitle and soundtrack maps used
        // further down.
        final String playerId = intent.getStringExtra(InFlightIntentExtras.SERVICE_INSTANCE_ID.getKeyName());
        Log.i(Avod.getTag(), "SDK Event in ShellApp Received " + eventName);
        Log.i(Avod.getTag(), "SDK Intent Id in ShellApp Received " + playerId);
        // Membership is checked on the key set. Because REMOVE deletes the id from this same map,
        // any later events for that id stop here.
        if (Avod.getRegisteredPlayers(this.owner).keySet().contains(playerId)) {
            if (eventName.equals(MediaPlayerV1Events.PAUSE.toString())) {
                // Plain state events are forwarded with a null payload, so the listener gets only
                // the id and the name.
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, null);
            }
            else if (eventName.equals(MediaPlayerV1Events.PLAYING.toString())) {
                // PLAYING is forwarded first, and any pending seek is replayed afterwards.
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, null);
                // A pending seek is replayed only on PLAYING, and only when its player id matches
                // this one ignoring case. A PLAYING event from a different player leaves the
                // request in place.
                if (Avod.hasPendingSeek(this.owner) && playerId.equalsIgnoreCase(Avod.getPendingSeekPlayerId(this.owner))) {
                    Avod.clearPendingSeek(this.owner);
                    final String tag = Avod.getTag();
                    // Clearing the pending flag comes before this point; the pending id and time
                    // are then read back from the owner, both for the log line and for the seek
                    // call.
                    DebugLog.appendAndLog(new StringBuilder("Calling pending seek() api. Playerid: ").append(Avod.getPendingSeekPlayerId(this.owner)).append(", seekTime: "), Avod.getPendingSeekTime(this.owner), tag);
                    final Avod owner = this.owner;
                    owner.seek(Avod.getPendingSeekPlayerId(owner), Avod.getPendingSeekTime(this.owner));
                }
            }
            else if (eventName.equals(MediaPlayerV1Events.SEEKING.toString())) {
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, null);
            }
            else if (eventName.equals(MediaPlayerV1Events.SEEKED.toString())) {
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, null);
            }
            else if (eventName.equals(MediaPlayerV1Events.SEEK_COMPLETE.toString())) {
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, null);
            }
            else if (eventName.equals(MediaPlayerV1Events.STALLED.toString())) {
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, null);
            }
            else if (eventName.equals(MediaPlayerV1Events.DURATION_CHANGE.toString())) {
                // The bundle is stored on the owner and then read back from there, so the duration
                // comes from this intent's event data. getLong yields 0 when the duration key is
                // absent.
                Avod.setEventData(this.owner, intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName()));
                final JSONObject jsonObject = new JSONObject();
                try {
                    // put with a long value throws only for a null key. If it fails, the trace is
                    // printed and the event is still forwarded with whatever the object holds,
                    // possibly nothing.
                    jsonObject.put(InFlightIntentExtras.DURATION.getKeyName(), Avod.getEventData(this.owner).getLong(InFlightIntentExtras.DURATION.getKeyName()));
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, jsonObject);
            }
            else if (eventName.equals(MediaPlayerV1Events.TIME_UPDATE.toString())) {
                // This uses the same store-then-read pattern as DURATION_CHANGE; the payload
                // carries the current time under the CURRENT_TIME key name, and the value is 0 if
                // the key is missing.
                Avod.setEventData(this.owner, intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName()));
                final JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(InFlightIntentExtras.CURRENT_TIME.getKeyName(), Avod.getEventData(this.owner).getLong(InFlightIntentExtras.CURRENT_TIME.getKeyName()));
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, jsonObject);
            }
            else if (eventName.equals(MediaPlayerV1Events.PLAYLIST_CHANGE.toString())) {
                Avod.setEventData(this.owner, intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName()));
                // Playlist entries arrive as a string list in the stored event data. The list is
                // copied into an array and then into a JSONArray in the same order, so a two-entry
                // list gives a payload whose playlist array holds those two strings in order.
                final ArrayList<String> stringArrayList = Avod.getEventData(this.owner).getStringArrayList(InFlightIntentExtras.PLAYLIST.getKeyName());
                // The size is read once and reused as the bound of the second loop, so the array
                // and the JSONArray have the same length as the incoming list.
                final int size = stringArrayList.size();
                final String[] array = new String[size];
                for (int i = 0; i < stringArrayList.size(); ++i) {
                    array[i] = stringArrayList.get(i);
                }
                Log.v(Avod.getTag(), "PlaylistInfo size: " + size);
                final JSONArray jsonArray = new JSONArray();
                for (int j = 0; j < size; ++j) {
                    jsonArray.put(array[j]);
                }
                final JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(InFlightIntentExtras.PLAYLIST.getKeyName(), jsonArray);
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, jsonObject);
            }
            else if (eventName.equals(MediaPlayerV1Events.PLAYLIST_END.toString())) {
                // Only players whose type equals vod or tv, ignoring case, are reset and leave
                // full screen at playlist end; other types only get the event forwarded. Every
                // registered id must have a player-info entry here, because getPlayerType is
                // called on the looked-up value.
                if (((PlayerInfo) Avod.getPlayerInfoMap(this.owner).get(playerId)).getPlayerType().equalsIgnoreCase("vod") || ((PlayerInfo) Avod.getPlayerInfoMap(this.owner).get(playerId)).getPlayerType().equalsIgnoreCase("tv")) {
                    Avod.resetPlayer(this.owner, playerId);
                    Avod.setFullScreen(this.owner, false);
                }
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, null);
            }
            else if (eventName.equals(MediaPlayerV1Events.READY.toString())) {
                // Readiness is recorded on the owner before READY is forwarded to the listener.
                Avod.markPlayerReady(this.owner);
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, null);
                // Apply a viewport update that was requested before this player was ready
                if (Avod.hasPendingViewportUpdate(this.owner) && Avod.getPendingViewportPlayerId(this.owner).equalsIgnoreCase(playerId) && Avod.getPendingViewport(this.owner) != null) {
                    // The pending viewport is applied only when its player id matches this one
                    // ignoring case and a viewport object is stored. The stored position value is
                    // mapped through ViewportPosition.getViewportPosition before updateViewport is
                    // called.
                    Avod.clearPendingViewportUpdate(this.owner);
                    final Avod owner = this.owner;
                    owner.updateViewport(playerId, Avod.getPendingViewport(owner), Avod.ViewportPosition.getViewportPosition(Avod.getPendingViewportPosition(this.owner)), Avod.getPendingViewportOptions(this.owner));
                }
            }
            else if (eventName.equals(MediaPlayerV1Events.STOP.toString())) {
                // Same vod/tv rule as PLAYLIST_END: such players are reset and leave full screen
                // before STOP is forwarded.
                if (((PlayerInfo) Avod.getPlayerInfoMap(this.owner).get(playerId)).getPlayerType().equalsIgnoreCase("vod") || ((PlayerInfo) Avod.getPlayerInfoMap(this.owner).get(playerId)).getPlayerType().equalsIgnoreCase("tv")) {
                    Avod.resetPlayer(this.owner, playerId);
                    Avod.setFullScreen(this.owner, false);
                }
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, null);
            }
            else if (eventName.equals(MediaPlayerV1Events.PLAYLIST_INDEX_CHANGE.toString())) {
                Avod.setEventData(this.owner, intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName()));
                // getInt yields 0 when the index key is missing, so the listener cannot tell an
                // absent index from index 0.
                final Integer value = Avod.getEventData(this.owner).getInt(InFlightIntentExtras.CURRENT_INDEX.getKeyName());
                Log.v(Avod.getTag(), "Current index:" + value.toString());
                final JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(InFlightIntentExtras.CURRENT_INDEX.getKeyName(), value);
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, jsonObject);
            }
            else if (eventName.equals(MediaPlayerV1Events.ERROR.toString())) {
                // The error code is read directly from this intent's bundle, not from the stored
                // event data. It is logged as the description text followed immediately by the
                // number, with no separator.
                final int errorCode = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName()).getInt(InFlightIntentExtras.ERROR_WARNING_CODE.getKeyName());
                Log.v(Avod.getTag(), MediaPlayerV1ErrorCodes.getDescription(errorCode) + errorCode);
                final JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(InFlightIntentExtras.ERROR_WARNING_CODE.getKeyName(), errorCode);
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }
                // The listener hears the error first. After that, vod and tv players leave full
                // screen but, unlike STOP, they are not reset and stay registered.
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, jsonObject);
                if (((PlayerInfo) Avod.getPlayerInfoMap(this.owner).get(playerId)).getPlayerType().equalsIgnoreCase("vod") || ((PlayerInfo) Avod.getPlayerInfoMap(this.owner).get(playerId)).getPlayerType().equalsIgnoreCase("tv")) {
                    Avod.setFullScreen(this.owner, false);
                }
            }
            else if (eventName.equals(MediaPlayerV1Events.WARNING.toString())) {
                // Warnings use the same key and logging as errors but change no player or
                // full-screen state.
                final int warningCode = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName()).getInt(InFlightIntentExtras.ERROR_WARNING_CODE.getKeyName());
                Log.v(Avod.getTag(), MediaPlayerV1ErrorCodes.getDescription(warningCode) + warningCode);
                final JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(InFlightIntentExtras.ERROR_WARNING_CODE.getKeyName(), warningCode);
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, jsonObject);
            }
            else if (eventName.equals(MediaPlayerV1Events.LOAD_START.toString())) {
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, null);
            }
            else if (eventName.equals(MediaPlayerV1Events.LOADED_DATA.toString())) {
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, null);
            }
            else if (eventName.equals(MediaPlayerV1Events.LOADED_META_DATA.toString())) {
                // LOADED_META_DATA is forwarded with no payload, and then the subtitle and
                // soundtrack track maps for this player are cached. Each map is stored only if
                // present, so a null map leaves any earlier entry for the player in place.
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, null);
                final Bundle bundleExtra = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName());
                if (bundleExtra != null) {
                    // The metadata parcel is read under the key internal1. A missing bundle or
                    // parcel skips caching entirely.
                    final SortedMediaMetaData sortedMediaMetaData = (SortedMediaMetaData) bundleExtra.getParcelable("internal1");
                    if (sortedMediaMetaData != null) {
                        // The getter result is cast to LinkedHashMap, which keeps track order. A
                        // getter returning another Map type would throw ClassCastException here.
                        final LinkedHashMap<String, String> metaDataSubtitle = (LinkedHashMap) sortedMediaMetaData.getMetaDataSubtitle();
                        if (metaDataSubtitle != null) {
                            Avod.getSubtitles(this.owner).put(playerId, metaDataSubtitle);
                        }
                        final LinkedHashMap<String, String> metaDataSoundTrack = (LinkedHashMap) sortedMediaMetaData.getMetaDataSoundTrack();
                        if (metaDataSoundTrack != null) {
                            Avod.getSoundTracks(this.owner).put(playerId, metaDataSoundTrack);
                        }
                    }
                }
            }
            else if (eventName.equals(MediaPlayerV1Events.CAN_PLAY.toString())) {
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, null);
            }
            else if (eventName.equals(MediaPlayerV1Events.PLAY.toString())) {
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, null);
            }
            else if (eventName.equals(MediaPlayerV1Events.WAITING.toString())) {
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, null);
            }
            else if (eventName.equals(MediaPlayerV1Events.BUFFERING.toString())) {
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, null);
            }
            else if (eventName.equals(MediaPlayerV1Events.EMPTIED.toString())) {
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, null);
            }
            else if (eventName.equals(MediaPlayerV1Events.FULL_SCREEN_CHANGE.toString())) {
                // The display state comes from this intent's bundle. Only the full-screen and
                // normal states change owner state, and only for vod or tv players; any other
                // state string is simply forwarded.
                final Bundle bundleExtra = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName());
                Log.i(Avod.getTag(), DebugLog.newBuilder("Player id and player type: ", playerId, " , ").append(((PlayerInfo) Avod.getPlayerInfoMap(this.owner).get(playerId)).getPlayerType()).toString());
                final String displayState = bundleExtra.getString(InFlightIntentExtras.DISPLAY_STATE.getKeyName());
                if (displayState.equalsIgnoreCase(MediaPlayerFullScreenType.FULL_SCREEN.getScreenType())) {
                    if (((PlayerInfo) Avod.getPlayerInfoMap(this.owner).get(playerId)).getPlayerType().equalsIgnoreCase("vod") || ((PlayerInfo) Avod.getPlayerInfoMap(this.owner).get(playerId)).getPlayerType().equalsIgnoreCase("tv")) {
                        Log.i(Avod.getTag(), "change oreination after requestFullScreen()");
                        // For vod and tv players the orientation is changed first, and the
                        // full-screen flag is set true after it.
                        Avod.changeOrientation(this.owner);
                        Avod.setFullScreen(this.owner, true);
                    }
                }
                else if (displayState.equalsIgnoreCase(MediaPlayerFullScreenType.NORMAL.getScreenType()) && (((PlayerInfo) Avod.getPlayerInfoMap(this.owner).get(playerId)).getPlayerType().equalsIgnoreCase("vod") || ((PlayerInfo) Avod.getPlayerInfoMap(this.owner).get(playerId)).getPlayerType().equalsIgnoreCase("tv"))) {
                    Avod.setFullScreen(this.owner, false);
                }
                // The listener receives the raw display state string whatever its value.
                final JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(InFlightIntentExtras.DISPLAY_STATE.getKeyName(), displayState);
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, jsonObject);
            }
            else if (eventName.equals(MediaPlayerV1Events.REMOVE.toString())) {
                Log.v(Avod.getTag(), "MediaPlayerV1Events.REMOVE");
                // REMOVE is forwarded before the player is reset and deregistered, so the id is
                // still registered while the listener runs.
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, null);
                if (((PlayerInfo) Avod.getPlayerInfoMap(this.owner).get(playerId)).getPlayerType().equalsIgnoreCase("vod") || ((PlayerInfo) Avod.getPlayerInfoMap(this.owner).get(playerId)).getPlayerType().equalsIgnoreCase("tv")) {
                    Avod.resetPlayer(this.owner, playerId);
                    Avod.setFullScreen(this.owner, false);
                }
                // The buffer manager is released on every REMOVE when one exists, not only for vod
                // or tv players.
                if (Avod.getBufferManager(this.owner) != null) {
                    Avod.getBufferManager(this.owner).releaseBuffer();
                }
                // Deleting the id stops further events for this player from being forwarded. When
                // the map becomes empty, the event receiver is unregistered and the owner is told.
                Avod.getRegisteredPlayers(this.owner).remove(playerId);
                if (Avod.getRegisteredPlayers(this.owner).isEmpty()) {
                    Log.d(Avod.getTag(), "Unregistering listener ");
                    LocalBroadcastManager.getInstance(Avod.getContext(this.owner)).unregisterReceiver(Avod.getEventReceiver(this.owner));
                    Avod.onReceiverUnregistered(this.owner);
                }
                // onPlayerRemoved runs on every REMOVE, after any unregistering has happened.
                Avod.onPlayerRemoved(this.owner);
                // Run a load that was waiting for this player's removal
                if (Avod.hasPendingLoad(this.owner)) {
                    Log.d(Avod.getTag(), "Executing load after REMOVE event: " + Avod.getPendingLoadPlayerId(this.owner));
                    Avod.clearPendingLoad(this.owner);
                    // The pending flag is already cleared at this point. If the pending id has no
                    // player-info entry, the request is dropped and the pending id keeps its
                    // value; otherwise it is set to an empty string after the load is started.
                    if (Avod.getPlayerInfoMap(this.owner).get(Avod.getPendingLoadPlayerId(this.owner)) != null) {
                        final PlayerInfo playerInfo = (PlayerInfo) Avod.getPlayerInfoMap(this.owner).get(Avod.getPendingLoadPlayerId(this.owner));
                        if (Avod.getHandler(this.owner) != null) {
                            // With a handler, the load is posted as Avod$3$3 and runs on that
                            // handler's thread after onReceive returns; the task reads the handler
                            // again at run time. Without a handler, the load runs inline and
                            // receives the null handler.
                            Avod.getHandler(this.owner).post(new Avod$3$3(this, playerInfo));
                        }
                        else {
                            final Avod owner = this.owner;
                            owner.load(playerInfo, Avod.getHandler(owner));
                        }
                        Avod.setPendingLoadPlayerId(this.owner, "");
                    }
                }
            }
            else if (eventName.equals(MediaPlayerV1Events.VOLUME_CHANGE.toString())) {
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, null);
            }
            else if (eventName.equals(MediaPlayerV1Events.ENDED.toString())) {
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, null);
            }
            else if (eventName.equals(MediaPlayerV1Events.PLAYLIST_REPEAT_MODE_CHANGE.toString())) {
                // Repeat mode is read from this intent's event data. A missing key reads as 0.
                final int repeatMode = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName()).getInt(InFlightIntentExtras.REPEAT_MODE.getKeyName());
                final JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(InFlightIntentExtras.REPEAT_MODE.getKeyName(), repeatMode);
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, jsonObject);
            }
            else if (eventName.equals(MediaPlayerV1Events.PLAYLIST_SHUFFLE_MODE_CHANGE.toString())) {
                // getBoolean yields false when the shuffle key is missing, so a missing value is
                // reported as shuffle off.
                final boolean shuffleMode = Avod.getEventData(this.owner).getBoolean(InFlightIntentExtras.SHUFFLE_MODE.getKeyName());
                final JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(InFlightIntentExtras.SHUFFLE_MODE.getKeyName(), shuffleMode);
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, jsonObject);
            }
            else if (eventName.equals(MediaPlayerV1Events.SUBTITLE_CHANGE.toString())) {
                // getString returns null for a missing key, and put with a null value removes the
                // key, so in that case the payload is an empty object.
                final String subtitle = Avod.getEventData(this.owner).getString(InFlightIntentExtras.EVENT_DATA_MEDIA_SUBTITLE.getKeyName());
                final JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(InFlightIntentExtras.EVENT_DATA_MEDIA_SUBTITLE.getKeyName(), subtitle);
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, jsonObject);
            }
            else if (eventName.equals(MediaPlayerV1Events.SOUNDTRACK_CHANGE.toString())) {
                // As with subtitles, a missing soundtrack string leaves the forwarded JSON object
                // empty.
                final String soundTrack = Avod.getEventData(this.owner).getString(InFlightIntentExtras.EVENT_DATA_MEDIA_SOUNDTRACK.getKeyName());
                final JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(InFlightIntentExtras.EVENT_DATA_MEDIA_SOUNDTRACK.getKeyName(), soundTrack);
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, jsonObject);
            }
            else if (eventName.equals(MediaPlayerV1Events.CAN_SEEK.toString())) {
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, null);
            }
            else if (eventName.equals(MediaPlayerV1Events.SEEK_DELAY_CHANGE.toString())) {
                // The delay is read from the SEEK_RANGE_INFO key of this intent's bundle and sent
                // under the literal key delay; a missing value gives 0.
                final long delay = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName()).getLong(InFlightIntentExtras.SEEK_RANGE_INFO.getKeyName());
                Log.v(Avod.getTag(), "delay: " + String.valueOf(delay));
                final JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("delay", delay);
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }
                Avod.getEventListener(this.owner).onDispatchEvent(playerId, eventName, jsonObject);
            }
        }
    }
}
