package aero.panasonic.inflight.services.mediaplayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The PlaybackState class acts as a container for Playback attributes.
 */
class PlaybackState {

    /** The content id's */
    Map<String, String> contentIds;
    /** The progress map. */
    Map<String, String> progressMap;
    /** The protection type, -1 when unset. */
    int protectionType;
    /** The silent license acquisition urls value, -1 when unset. */
    int silentLicenseAcquisitionUrls;
    /** The license value, -1 when unset. */
    int license;
    /** The track info value, -1 when unset. */
    int trackInfoArray;
    /** The bitrate, -1 when unset. */
    int bitrate;
    /** The track name value, -1 when unset. */
    int trackName;

    /** indicate the current assets are encrypted or not */
    private boolean encryptionMethod;
    /** contains the current media info */
    String mediaInfo;
    String mediaFileProtectionType;

    /**
     * Instantiates a new playback state.
     */
    public PlaybackState() {
        // Concurrent maps allow reads and writes from different threads without an outside lock.
        contentIds = new ConcurrentHashMap<>();
        progressMap = new ConcurrentHashMap<>();

        // -1 marks each numeric attribute as unset. reset() must restore the same values so unset
        // stays distinguishable.
        protectionType = -1;
        silentLicenseAcquisitionUrls = -1;
        license = -1;
        trackInfoArray = -1;
        bitrate = -1;
        trackName = -1;

        encryptionMethod = false;
    }

    /**
     * Sets whether playback assets are encrypted.
     *
     * @param isEncrypted
     *            - flag to indicated whether playback assets are encrypted
     */
    public void setEncryptionMethod(boolean isEncrypted) {
        encryptionMethod = isEncrypted;
    }

    /**
     * Clears the maps and resets the numeric attributes and the encryption flag to their default values.
     */
    public void reset() {
        // Maps are cleared rather than replaced, so callers holding a reference see them empty.
        // mediaInfo and mediaFileProtectionType are not touched by reset.
        if (contentIds != null) {
            contentIds.clear();
        }

        if (progressMap != null) {
            progressMap.clear();
        }

        protectionType = -1;
        silentLicenseAcquisitionUrls = -1;
        license = -1;
        trackInfoArray = -1;
        bitrate = -1;
        trackName = -1;

        encryptionMethod = false;
    }

    /**
     * Check whether playback asset is encrypted.
     *
     * @return true, if playback asset is encrypted
     */
    public boolean isEncrypted() {
        return encryptionMethod;
    }
}
