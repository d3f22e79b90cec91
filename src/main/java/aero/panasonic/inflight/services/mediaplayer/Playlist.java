/*
 * Keeps an ordered list of media items and steers playback through it with a current and a
 * previous index, an optional random play order and a repeat mode. getNextIndex, getPreviousIndex
 * and selectIndex move the indexes, while updateItems, removeItem and moveItem edit the list and
 * re-anchor the current index. updateItems and removeItem report onPlayListChange to listeners,
 * while selectIndex and moveItem report onPlayListIndexChange. Soundtrack and subtitle choices are
 * reduced to a TAG_PATTERN tag and later mapped back to a key of a caller-supplied map.
 * shuffleList exists only after setShuffleMode(true), so shuffle navigation needs that call first.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import aero.panasonic.inflight.services.utils.DebugLog;

class Playlist {

    /**
     *  Matches tags of the form (xxx_<printable characters>) where 'xxx' is
     *  three letters, followed by zero or more printable characters.
     */
    public static final Pattern TAG_PATTERN = Pattern.compile("\\([a-z,A-Z]{3}_\\p{Print}*\\)");
    private static final String TAG = "getIndex";

    /**
     * Only logs the flag; no field of this class changes.
     */
    public static void enableClosedCaption(boolean enable) {
        Log.v(TAG, "Playlist enableClosedCaption=" + enable);
    }

    /**
     * Items in unshuffled play order; every index field in this class refers to positions in this
     * Vector.
     */
    private Vector<MediaItem>
            playlist = new Vector<>();
    /**
     * Null until setShuffleMode(true) creates it, and every shuffle-mode path that reads it
     * depends on that call. Its first entry is the item that was current when the order was built.
     */
    private Vector<Integer> shuffleList; // Order to play mediaList when shuffle mode is on.
    private ArrayList<IPlayListEventListener> listeners = new ArrayList<>();
    private boolean shuffle;

    // Matched key resolved against the media map.
    private String matchedUri;

    // Current key resolved against the URI map.
    private String currentUri;

    /**
     * Set to -1 by parseHeader and clearItems and to 0 when updateItems fills an empty list. It
     * can reach playlist.size() after getNextIndex or -1 after getPreviousIndex, which is why
     * readers check it with isValidIndex.
     */
    private int currentItemIndex;
    /**
     * Holds the index that was current before the latest move; clearItems keeps the old current
     * value here.
     */
    private int previousItemIndex;
    /**
     * Repeat mode 0 lets navigation stop at the ends, 1 makes getNextIndex(true) return the same
     * item, and 2 makes removals at the end wrap to index 0; selectIndex fails for any other
     * value.
     */
    private int repeatMode;
    private static int INVALID_INDEX = -1;

    // Index of shuffle list which points to current play item
    private int shuffleIndex = INVALID_INDEX;

    //HashMap to cache the KEY to URI mappings
    private Map<String, String> uriMap = new HashMap<>();

    //HashMap to cache the KEY to mediaURI mappings
    private Map<String, String> mediaMap = new HashMap<>();

    //Used for adding items sequentially to media list
    private int addIndex;

    private static Map<String, String> findKeyByUriPlaceholder;

    /**
     * Finds which key of map belongs to uri by searching the values. The search text is the first
     * tag TAG_PATTERN finds in uri, or the whole uri when there is none, and the first entry whose
     * value contains it wins. Both maps passed in this class are HashMaps, so which key wins among
     * several matches is not fixed. Example: uri "x(eng_Dolby)" gives "(eng_Dolby)", and if no
     * value holds that, the fallback tries "eng". With no match at all, uri itself is returned,
     * and null returns null.
     */
    private static String findKeyByUri(String uri, Map<String, String> map) {
        String key = uri;
        if (uri == null) {
            key = null;
        } else {
            // Apply TAG_PATTERN on the uri string, if uri is not null.
            final Matcher matcher = TAG_PATTERN.matcher(uri);
            if (matcher.find()) {
                key  =  matcher.group();
            }
        }

        if ( key != null && key.length()>0) {
            // Return the key of the first entry whose value contains the tag.
            for (java.util.Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getValue().contains(key)) {
                    return entry.getKey();
                }
            }

            // If all the search fails, try to see if characters 1 to 3 of the
            // tag appear in a value.
            if (key.length()>5) {
                // Every tag is at least six characters, such as "(abc_)", so the length check
                // skips only untagged keys of five characters or fewer; substring(1,4) takes the
                // three characters after the opening one.
                String partialKey = key.substring(1,4).trim();
                if (partialKey!=null && partialKey.length()>0) {
                    for (java.util.Map.Entry<String, String> entry : map.entrySet()) {
                        if (entry.getValue().contains(partialKey)) {
                            return entry.getKey();
                        }
                    }
                }

            }
        }

        return uri;
    }

    /**
     *  Does nothing much at the moment for creation.
     */
    public Playlist(){
    }

    /**
     * Checks whether the index lies inside the playlist
     * @param index - index of the item in playList
     * @return true if the index is valid
     */
    private boolean isValidIndex(int index) {
        boolean ret = false;
        if (index >= 0 && index < playlist.size()) {
            ret = true;
        }
        return ret;
    }

    /**
     * Rebuilds shuffleList as a random order of all playlist indexes, seeding it with
     * currentItemIndex so the playing item stays at shuffleIndex 0. Missing indexes are drawn at
     * random and repeats are rejected until the list is as long as the playlist; for example, with
     * 3 items and current 1 it may become [1, 2, 0].
     */
    private void shuffle() {
        //refill with numbers from total count.
        shuffleList.clear();

        if (currentItemIndex >= 0) {
            shuffleList.add(currentItemIndex);
        }
        shuffleIndex = 0;

        Random r = new Random();

        while (shuffleList.size() < playlist.size()) {
            int num = r.nextInt(playlist.size());

            // With a single item the only possible draw is 0; it is added once and the loop ends.
            // When the current index 0 was already seeded, the loop does not run at all.
            if (0 < playlist.size() && 1 <playlist.size() ) {
                // Playlist has more than one item
                if (!shuffleList.contains(Integer.valueOf(num))) {
                    shuffleList.add(Integer.valueOf(num));
                }
            } else {
                // Playlist has only one item, adding only the current item and breaking from the loop
                shuffleList.add(num);
                break;
            }
        }
        Log.i(TAG, "length of mediaList: " + playlist.size() + " length of Shuffled list: " + shuffleList);
    }

    /**
     * Stores in matchedUri the tag that getSoundTrackFromMetadata later resolves. If uri is a key
     * of mediaMap, the tag comes from that key's value; otherwise it comes from uri itself, and
     * without a tag the whole string is kept. Example: uri "a(spa_AC3)b" not in mediaMap gives
     * "(spa_AC3)". A null uri, or a key mapped to null, sets matchedUri to null.
     */
    public final void setDefaultSoundTrack(String uri) {
        // Set the KEY as matchedUri
        String matchedMediaUri = uri;
        if (mediaMap.containsKey(uri)) {
            matchedMediaUri = mediaMap.get(uri);

            if (matchedMediaUri != null) {
                Matcher m = TAG_PATTERN.matcher(matchedMediaUri);

                if (m.find()) {
                    matchedUri = m.group();
                } else {
                    matchedUri = matchedMediaUri;
                }
            } else {
                matchedUri = null;
            }
        } else {
            if (uri != null) {
                Matcher m = TAG_PATTERN.matcher(matchedMediaUri);

                if (m.find()) {
                    matchedMediaUri = m.group();
                } else {
                    matchedMediaUri = uri;
                }
                matchedUri = matchedMediaUri;
            } else {
                matchedUri = null;
            }
        }
    }

    /**
     * Gets the index position of the mediaURI in the mediaList
     * @param mediaURI mediaURI
     * @return index position of the mediaURI, -1 if mediaURI not found
     */
    public final int indexOfMediaUri(String mediaURI) {
        DebugLog.logStringWithPrefix(mediaURI, "mediaURI is:", TAG);
        int exists = -1;
        int index = 0;
        // The scan does not stop at a match, so when URIs repeat, the last matching position is
        // returned.
        for (MediaItem mediaItem : playlist) {
            if (mediaItem != null) {
                if (mediaItem.getMediaUri().equals(mediaURI)) {
                    exists = index;
                }
                index++;
            }
        }
        DebugLog.logIntWithPrefix(exists, "Exists is:"
                , TAG);
        return exists;
    }

    /**
     * Collects one field from each non-null item, in list order, chosen by key: "mediaURL",
     * "mediaURI" or "mediaParentURI". Any other key returns an empty list, and a null key throws a
     * NullPointerException at the first equals call.
     */
    public final ArrayList<String> getStringList(String key) {
        ArrayList<String> itemList = new ArrayList<>();
        Log.v(TAG, "Key is: " + key);
        if (key.equals("mediaURL")) {
            for (MediaItem mediaItem : playlist) {
                if (mediaItem != null) {
                    itemList.add(mediaItem.getMediaUrl());
                }
            }
        } else if (key.equals("mediaURI")) {
            for (MediaItem mediaItem : playlist) {
                if (mediaItem != null) {
                    itemList.add(mediaItem.getMediaUri());
                }
            }
        } else if (key.equals("mediaParentURI")) {
            for (MediaItem mediaItem : playlist) {
                if (mediaItem != null) {
                    itemList.add(mediaItem.getMediaParentUri());
                }
            }
        }
        Log.v(TAG, "ArrayList is:");
        for (String s: itemList) {
            DebugLog.logStringWithPrefix(s, "value  is:", TAG);
        }
        return itemList;
    }

    /**
     * Logs each item's URI and returns the live Vector itself, so changes made by the caller alter
     * this playlist without the index bookkeeping or listener calls.
     */
    public final List<MediaItem> dumpItems() {
        Log.v(TAG, "ArrayList is:");
        for (MediaItem s: playlist) {
            DebugLog.appendStringAndLog(new StringBuilder("value  is:"), s.getMediaUri(), TAG);
        }
        return playlist;
    }

    public final void setRepeatMode(int mode){
        repeatMode = mode;
    }

    /**
     * Removes the item at a valid index, moves currentItemIndex so it still names a sensible item,
     * and notifies listeners with onPlayListChange; an invalid index returns false. In shuffle
     * mode the order is rebuilt afterwards, even when nothing was removed.
     */
    public final boolean removeItem(int item){

       boolean removed = false;
        if (playlist != null) {
            if (isValidIndex(item)) {
                DebugLog.logIntWithPrefix(item, "Removing the item at: ", TAG);
                // When the playing item is removed in shuffle mode, the next entry in shuffleList
                // becomes current. If the removed item was last in that order, the first entry
                // becomes current in mode 2, otherwise the entry before it. Example: order
                // [2,0,3,1], current 1, mode 0 gives shuffleIndex 2 and current 3; the shift below
                // then makes it 2, which is the old item 3 after the removal.
                if (shuffle && (item == currentItemIndex)) {
                    previousItemIndex = currentItemIndex;
                    if ((shuffleList.get(shuffleList.size() - 1).intValue()) == item) {
                        if(repeatMode == 2) {
                            shuffleIndex = 0;
                        } else {
                            shuffleIndex = shuffleList.size() - 2;
                        }
                        DebugLog.appendIntAndLog(new StringBuilder("playlistRemoveItemByIndex(): mShuffleCurrentIndex = "), shuffleIndex, TAG);
                        currentItemIndex = (shuffleIndex < 0) ? INVALID_INDEX : shuffleList.get(shuffleIndex).intValue();
                    } else {
                        currentItemIndex = shuffleList.get(++shuffleIndex).intValue();
                    }
                }

                // Without shuffle, removing the playing item when it is last steps back one, or
                // wraps to 0 in mode 2. Example: 4 items, current 3, mode 0 gives current 2. When
                // the removed item is not last, the index is kept and so names the item that
                // slides into its place.
                if (!shuffle && (currentItemIndex == item) && (currentItemIndex == playlist.size() - 1)) {
                    currentItemIndex = (repeatMode == 2) ? 0 : currentItemIndex - 1;
                }

                // Items after a removed lower index slide down by one; for example, current 2 with
                // item 0 removed becomes 1, which is still the same item.
                if (item < currentItemIndex) {
                    currentItemIndex--;
                }

                DebugLog.appendIntAndLog(new StringBuilder("playlistRemoveItemByIndex(): after removing mCurrentItemIndex = ").append(currentItemIndex).append(", PreviousItemIndex: "), previousItemIndex, TAG);

                playlist.remove(item);
                // Any insert position set by setIndexPosition is dropped here, so later
                // updateItems calls append.
                addIndex = playlist.size();
                DebugLog.appendIntAndLog(new StringBuilder("Setting the index position to add media to: "), addIndex, TAG);
                removed = true;
                if ( listeners != null) {
                    for (IPlayListEventListener listener: listeners) {
                        listener.onPlayListChange();
                    }
                }
                // Removed item from Playlist successfully
            }

            if (shuffle) {
                shuffle();
            }
        }
        return removed;
    }


    /**
     * Any non-zero repeat mode reports true. Otherwise the result is false only at the start of
     * the order: shuffleIndex 0 in shuffle mode, or currentItemIndex 0 without shuffle.
     */
    public final boolean hasPrevious() {
        boolean hasPrevious = false;

        if (repeatMode != 0) {
            hasPrevious = true;
        } else if (shuffle) {
            if (shuffleIndex != 0) {
                hasPrevious = true;
            }
        } else {
            if (currentItemIndex != 0) {
                hasPrevious = true;
            }
        }
        return hasPrevious;
    }

    /**
     * Follows the same rule at the other end: with repeat mode 0 it is false only when
     * shuffleIndex is the last shuffleList position or currentItemIndex is the last playlist
     * position.
     */
    public final boolean hasNext() {
        boolean hasNext = false;

        if (repeatMode != 0) {
            hasNext = true;
        } else if (shuffle) {
            if (shuffleIndex != shuffleList.size() - 1) {
                hasNext = true;
            }
        } else {
            if (currentItemIndex != playlist.size() - 1) {
                hasNext = true;
            }
        }
        return hasNext;
    }

    /**
     * Replaces mediaMap with a copy of the given entries, or keeps the old ones when the argument
     * is null. It then maps the tag stored by setDefaultSoundTrack to a key through findKeyByUri,
     * and returns null when setDefaultSoundTrack has not set a tag.
     */
    public final String getSoundTrackFromMetadata(Map<String, String> mediaMapKeysIn) {
        if(mediaMapKeysIn!=null) {
            mediaMap.clear();
            for (java.util.Map.Entry<String, String> entry : mediaMapKeysIn.entrySet()) {
                mediaMap.put(entry.getKey(), entry.getValue());
            }
        }
        return findKeyByUri(matchedUri, mediaMap);
    }

    public final int getRepeatMode() {
        return repeatMode;
    }

    /**
     * Records url through setDefaultSoundTrack, then checks it against mediaMap. Because
     * findKeyByUri returns url unchanged when no value matches, the containsKey test also passes
     * when url is itself a key.
     */
    public final void setSoundTrack(String url) {
        setDefaultSoundTrack(url);
        Map<String, String> mediaMap = this.mediaMap;
        if (mediaMap.containsKey(findKeyByUri(url, mediaMap)) && (playlist.size() > 0)) {
            getItemAt(currentItemIndex);
        }
    }

    /**
     * Works like setDefaultSoundTrack for subtitles: it resolves mediaUri through uriMap, or uses
     * it directly when it isn't a key, and stores its tag, or the whole string, in currentUri for
     * getSubtitleFromMetadata.
     */
    public final void setDefaultSubtitle(String mediaUri) {
        final String currentMediaUri;
        if (uriMap.containsKey(mediaUri)) {
            currentMediaUri = uriMap.get(mediaUri);

            if (currentMediaUri != null) {
                Matcher m = TAG_PATTERN.matcher(currentMediaUri);

                if (m.find()) {
                    currentUri = m.group();
                } else {
                    currentUri = currentMediaUri;
                }
            } else {
                currentUri = null;
            }
        } else {
            if (mediaUri != null) {
                Matcher m = TAG_PATTERN.matcher(mediaUri);

                if (m.find()) {
                    currentMediaUri = m.group();
                } else {
                    currentMediaUri = mediaUri;
                }
                currentUri = currentMediaUri;
            } else {
                currentUri = null;
            }
        }
    }

    /**
     * Replaces uriMap with a copy of the given entries unless the argument is null. It then
     * returns the uriMap key whose value contains the stored subtitle tag, or the tag itself when
     * no value matches.
     */
    public final String getSubtitleFromMetadata(Map<String, String> uriMapKeysIn) {

        if (uriMapKeysIn != null) {
            uriMap.clear();
            for (java.util.Map.Entry<String, String> entry : uriMapKeysIn.entrySet()) {
                uriMap.put(entry.getKey(), entry.getValue());
            }
        }
        return findKeyByUri(currentUri, uriMap);
    }

    /**
     * Follows the same steps as setSoundTrack, using uriMap and the subtitle tag.
     */
    public final void setSubtitleTrack(String url){
        setDefaultSubtitle(url);
        Map<String, String> uriMap = this.uriMap;
        if (uriMap.containsKey(findKeyByUri(url,uriMap))) {
            if (playlist.size() > 0) {
                getItemAt(currentItemIndex);
            }
        }
    }

    /**
     * Empties the list and the shuffle order but keeps the shuffle flag, repeat mode and addIndex;
     * the next updateItems sees the empty list and resets addIndex and both indexes to 0. The
     * previous index keeps the old current value, and both stored track tags become empty strings.
     */
    public final void clearItems() {
        if (playlist != null && !playlist.isEmpty()) {
            playlist.clear();
            Log.v(TAG, "In flush playlist");
            Log.v(TAG, "Reseting the item index");
            previousItemIndex = currentItemIndex;
            currentItemIndex = INVALID_INDEX;
        }

        if (shuffleList != null) {
            shuffleList.clear();
        }
        currentUri = "";
        matchedUri = "";
    }

    public final boolean getShuffleMode() {
        return shuffle;
    }

    /**
     * advances the playlist for next play.
     * @param isMediaEnd is to mentioned by caller
     * @return next index in the playlist to be played
     */
    public final int getNextIndex(boolean isMediaEnd) {
        // Returns the index to play next and advances the position. Without shuffle it increments
        // currentItemIndex; past the end the returned value wraps to 0 while currentItemIndex
        // stays at playlist.size(). Example: 3 items, current 2 gives current 3 and returns 0. In
        // shuffle mode it advances shuffleIndex with wraparound and returns that entry, leaving
        // currentItemIndex unchanged. With isMediaEnd true and repeat mode 1, the current entry is
        // returned and the position does not move.
        int index = currentItemIndex;
        if (!shuffle) {
            if (isMediaEnd && repeatMode == 1) {
                DebugLog.appendIntAndLog(DebugLog.builderAroundInt(index, "advanceCurrentItemIndex..1: ", ", ").append(currentItemIndex).append(", "), previousItemIndex, TAG);
                return index;
            }

            previousItemIndex = currentItemIndex;
            currentItemIndex++;

            // Wrap the returned index to the start; the current index itself is left as is.
            index = 0;
            if (currentItemIndex < playlist.size()) {
                index = currentItemIndex;
            }
            DebugLog.appendIntAndLog(DebugLog.builderAroundInt(index, "advanceCurrentItemIndex..2: ", ", ").append(currentItemIndex).append(", "), previousItemIndex, TAG);
            return index;
        }
        if (isMediaEnd && repeatMode == 1) {
            index = shuffleList.get(shuffleIndex).intValue();
            // The previous index changes only when the picked item differs from the current one,
            // so repeating an item keeps the earlier previous index.
            if (index != currentItemIndex) {
                previousItemIndex = currentItemIndex;
            }
            DebugLog.appendIntAndLog(DebugLog.builderAroundInt(index, "advanceCurrentItemIndex..3: ", ", ").append(currentItemIndex).append(", "), previousItemIndex, TAG);
            return index;
        }
        // Example: order [2,0,1] at shuffleIndex 2 wraps to 0 and returns 2.
        shuffleIndex++;
        if (shuffleIndex >= shuffleList.size()) {
            shuffleIndex = 0;
        }

        index = shuffleList.get(shuffleIndex).intValue();
        if (index != currentItemIndex) {
            previousItemIndex = currentItemIndex;
        }
        DebugLog.appendIntAndLog(DebugLog.builderAroundInt(index, "advanceCurrentItemIndex..4: ", ", ").append(currentItemIndex).append(", "), previousItemIndex, TAG);
        return index;
    }

    public final int getCurrentIndex() {
        DebugLog.appendIntAndLog(new StringBuilder("Returning mCurrentItemIndex: ").append(currentItemIndex).append(", previous item index: "), previousItemIndex, TAG);
        return currentItemIndex;
    }

    /**
     * Returns null for an index outside the list, so callers may pass the -1 or playlist.size()
     * values that the navigation methods can leave behind.
     */
    public final MediaItem getItemAt(int index) {
        DebugLog.logIntWithPrefix(index, "Index for which to get mediaURI: ", TAG);
        MediaItem mediaItem = null;
        if (isValidIndex(index)) {
            mediaItem = playlist.get(index);
            if (mediaItem != null) {
                DebugLog.appendStringAndLog(new StringBuilder("Returning Media Item for uri "), mediaItem.getMediaUri(), TAG);
            }
        }
        return mediaItem;
    }


    /**
     * Moves the playlist index to previous for next replay.
     */

    public final int getPreviousIndex() {
        // Steps back one item and returns it, ignoring repeat mode. Without shuffle,
        // currentItemIndex is decremented and may reach -1, while the returned value wraps to the
        // last item; for example, 3 items and current 0 give current -1 and return 2. In shuffle
        // mode, shuffleIndex steps back with wraparound and currentItemIndex is left as it is.
        int index = 0;

        if (!shuffle) {
            previousItemIndex = currentItemIndex;
            currentItemIndex--;
            index = currentItemIndex;

            // Wrap the returned index to the end; the current index itself is left as is.
            if (index < 0) {
                index = playlist.size() - 1;
            }

        } else {
            shuffleIndex--;

            if (shuffleIndex < 0) {
                shuffleIndex = shuffleList.size() - 1;
            }
            index = shuffleList.get(shuffleIndex);
        }
        DebugLog.logIntWithPrefix(index, "decreaseCurrentItemIndex() currentItemIndex = ", TAG);
        return index;
    }

    public final int getLastPlayedIndex() {
        DebugLog.appendIntAndLog(new StringBuilder("Returning mPreviousItemIndex: "), previousItemIndex, TAG);
        return previousItemIndex;
    }

    /**
     * Turning shuffle on creates shuffleList if needed and rebuilds it starting from the current
     * item. Turning it off only empties the list and leaves shuffleIndex as it was.
     */
    public final void setShuffleMode(boolean isShuffle) {
        shuffle = isShuffle;

        if (shuffle) {
            if (shuffleList == null) {
                shuffleList = new Vector<Integer>();
            }
            shuffle();
        } else {
            if (shuffleList != null) {
                shuffleList.clear();
            }
        }
    }

    /**
     * Resets navigation to its start state: no current or previous item, repeat mode 0, shuffle
     * off and insertion at 0. The item list, shuffleList and track maps are left as they are.
     */
    public final void parseHeader() {
        Log.v(TAG, "initialize");

        currentItemIndex = -1;
        previousItemIndex = -1;
        repeatMode = 0;
        shuffle = false;
        addIndex = 0;
    }

    /**
     * Sets the index position to add media list to
     * @param index index position to add the mediaList item.
     */
    public final void setIndexPosition(int index) {
        // The next updateItems call inserts its batch starting at this index, so the value must
        // lie between 0 and playlist.size() or the Vector insert throws. updateItems and
        // removeItem reset it to the list size.
        DebugLog.logIntWithPrefix(index, "Setting the index position to: ", TAG);
        this.addIndex = index;
    }

    /**
     * Sets the current index to the one passed
     * @param indexPosition index of current item in playList
     * @param mediaCompleted true if current item playback is completed
     * @return true if index could be set else false
     */
    public final boolean selectIndex(int indexPosition, boolean mediaCompleted) {
        // Makes indexPosition current according to repeat mode. In mode 0 an invalid index fails
        // and changes nothing; a valid one becomes current and updates the previous index. The
        // result is still false when mediaCompleted is true and the index is first in play order
        // (0, or shuffleList.get(0) in shuffle mode), marking a wrap past the end. Mode 1 keeps
        // the current item when mediaCompleted is true, and mode 2 always takes the index; both
        // skip validation. Other modes fail. Listeners receive onPlayListIndexChange in every
        // case.
        boolean indexSet = true; // index set at curr index
        if (repeatMode == 0) {
            if (false == isValidIndex(indexPosition)) {
                indexSet = false; // Index not set
            } else {
                if (indexPosition != currentItemIndex) {
                    previousItemIndex = currentItemIndex;
                }
                currentItemIndex = indexPosition;
                if (!shuffle) {
                    if (0 == indexPosition && mediaCompleted) {
                        indexSet = false; // Index not set
                    }
                } else {
                    if ((shuffleList.get(0).intValue() == indexPosition) && mediaCompleted) {
                        indexSet = false; // Index not set
                    }
                }
            }
        } else if (repeatMode == 1) {
            currentItemIndex = (mediaCompleted ? currentItemIndex : indexPosition);
        } else if (repeatMode == 2) {
            currentItemIndex = indexPosition;
        } else {
            indexSet = false;
        }

        Log.v(TAG, "playlistSetCurrentItemIndex() playNaturallyEnd = " + mediaCompleted + ", currentIndex = " + indexPosition + ", result = " + indexSet);
        DebugLog.appendIntAndLog(new StringBuilder("playlistSetCurrentItemIndex(), mCurrentItemIndex = ").append(currentItemIndex).append(", PreviousItemIndex = "), previousItemIndex, TAG);
        if ( listeners != null) {
            for (IPlayListEventListener listener : listeners) {
                if (listener != null) {
                    listener.onPlayListIndexChange();
                }
            }
        }

        return indexSet;
    }

    /**
     * Moves count items starting at itemIndex so they sit before the item at priorToIndex, then
     * finds the playing item again with indexOf so it stays current. currentItemIndex must be
     * valid, because the playing item is read before anything moves. When priorToIndex is at or
     * before itemIndex, the block is inserted at priorToIndex itself; for example, with 6 items,
     * moving index 4 before 1 puts it at 1. Invalid arguments return false without changes or
     * notification.
     */
    public final boolean moveItem(int itemIndex, int count, int priorToIndex) {
        Log.v(TAG, "playlistItemReorderByIndex() startIndex = " + itemIndex + ", length = " + count + ", insertBefore " + priorToIndex);
        Log.v(TAG, "playlistItemReorderByIndex() mMediaListInfo.size() = " + playlist.size());

        boolean status = false;
        int size = playlist.size();

        // count must not exceed priorToIndex because a later target shifts down by count after
        // removal. For example, with 6 items, moving indices 1 and 2 before index 5 puts them at 3
        // and 4, just before the old item 5.
        if ((0 <= itemIndex) && (0 < count) && (itemIndex+count <= size) && (count <= priorToIndex)) {
            final MediaItem curItem = playlist.get(currentItemIndex);
            status = true;
            ArrayList<MediaItem> tmpArrayList = new ArrayList<MediaItem>(playlist.subList(itemIndex, itemIndex+count));
            playlist.removeAll(tmpArrayList);
            playlist.addAll((priorToIndex > itemIndex) ? priorToIndex-count : priorToIndex, tmpArrayList);

            previousItemIndex = currentItemIndex;
            currentItemIndex = playlist.indexOf(curItem);

            // Notify listeners of the index change
            if ( listeners != null) {
                for (IPlayListEventListener listener:listeners) {
                    if (listener != null) {
                        listener.onPlayListIndexChange();
                    }
                }
            }
        } else {
            Log.v(TAG, "playlistItemReorderByIndex() invalid params");
        }
        return status;
    }

    /**
     * Inserts items in order starting at addIndex, then moves addIndex to the end so the next
     * batch appends. Example: [A,B,C] after setIndexPosition(1) and updateItems([X,Y]) becomes
     * [A,X,Y,B,C] with addIndex 5. A null argument inserts nothing but still resets addIndex,
     * reshuffles and notifies listeners with onPlayListChange.
     */
    public final void updateItems(ArrayList<MediaItem> items) {
        DebugLog.appendIntAndLog(new StringBuilder("PlaylistMgr playlistSetInfo: ").append(playlist.size()).append(" mCurrentItemIndex: ").append(currentItemIndex).append(" mPreviousItemIndex: ").append(previousItemIndex).append(" mIndexPositionToAddMedia: "), addIndex, TAG);

        //if playlist is empty, set the current index to 0 irrespective of current value of index
        if (playlist.size() == 0) {
            Log.v(TAG, "Setting the current index to first item");
            previousItemIndex = 0;
            currentItemIndex = 0;
            addIndex = 0;
        }

        //add the input items to the media list
        if (items != null) {
            int mIndexPositionToAddMedia = addIndex;
            Log.v(TAG, "Index position to add media: " + mIndexPositionToAddMedia);

            //Insert the items one after another starting at the add position
            for (Iterator<MediaItem> iterator = items.iterator(); iterator.hasNext(); ) {
                MediaItem mediaItem = iterator.next();
                Log.d(TAG, "Media ITem added: ");
                playlist.add(mIndexPositionToAddMedia++, mediaItem);
            }
        }

        //Move the add position to the end of the list
        if (isValidIndex(addIndex)) {
            playlist.get(addIndex).getMediaUri();
        }
        addIndex = playlist.size();

        //After increment mIndexPositionToAddMedia should point to next index
        Log.v(TAG, "After addition mMediaListInfo.size();: " + playlist.size());
        DebugLog.appendIntAndLog(new StringBuilder("After addition mIndexPositionToAddMedia: "), addIndex, TAG);

        // The shuffle order is rebuilt here so that the newly added indexes appear in it.
        if (shuffle) {
            shuffle();
        }

        if ( listeners != null) {
            for (IPlayListEventListener listener:listeners) {
                listener.onPlayListChange();
            }
        }
    }


    /**
     * Drops all listeners, releases every item and empties the list. uriMap and mediaMap become
     * null, so the soundtrack and subtitle methods throw a NullPointerException if called
     * afterwards.
     */
    public final void release() {
        listeners.clear();
        for (MediaItem item:playlist) {
            item.release();
        }
        playlist.clear();
        if(shuffleList!=null) {
            shuffleList.clear();
            shuffleList = null;
        }
        if (uriMap!=null) {
            uriMap.clear();
            uriMap = null;
        }
        if(mediaMap!=null) {
            mediaMap.clear();
            mediaMap = null;
        }
    }

    /**
     * Falls back to the first item when currentItemIndex is out of range, such as -1 after
     * parseHeader or playlist.size() after getNextIndex passes the end; returns null only when the
     * list is empty.
     */
    public final MediaItem getCurrentItem() {
        DebugLog.appendIntAndLog(new StringBuilder("Returning mCurrentItem: index= "), currentItemIndex, TAG);
        MediaItem mediaItem = null;
        if (isValidIndex(currentItemIndex)) {
            mediaItem = playlist.get(currentItemIndex);
        } else if (playlist.size() > 0){
            mediaItem = playlist.get(0);
        }
        return mediaItem;
    }

    /**
     * Compares item only with the current item from getCurrentItem, not with the whole list. The
     * list must be non-empty, since equals is called on that result.
     */
    public final boolean containsItem(MediaItem item) {
        boolean contains = false;
        MediaItem currItem = getCurrentItem();
        Log.v(TAG, "Current Media item: " + currItem);
        if (currItem.equals(item)) {
            contains = true;
            Log.v(TAG, "MediaItem is in playlist at index: " + item);
        } else {
            contains = false;
            Log.v(TAG, "MediaItem is not in playlist at index: " + item);
        }

        return contains;
    }

    /**
     *  Replaces the current item in the playlist
     */

    public final synchronized void updateCurrentItem(MediaItem mediaItem) {
        // Swaps the item at currentItemIndex for mediaItem, keeping the list size and all indexes.
        // An out-of-range index makes the remove throw before the add, so the exception is logged
        // and the list stays unchanged.
        final int indexToReplace = currentItemIndex;
        final MediaItem inputItem = mediaItem;
        Log.v(TAG, "MediaItem updated in playlist at index: " + indexToReplace);
        final ReentrantLock Multi_saf_lock = new ReentrantLock();
        try {
            Multi_saf_lock.lock();

            playlist.remove(indexToReplace);
            playlist.add(indexToReplace, inputItem);

        } catch (Exception e) {
            Log.exception(e);
        } finally {
            Multi_saf_lock.unlock();
        }
    }

    /**
     * The same listener may be added more than once and is then notified once per registration;
     * after release the list is empty but still accepts listeners.
     */
    public final void attachListener(IPlayListEventListener listener) {
        if(listeners!=null) {
            listeners.add(listener);
        }
    }

}
