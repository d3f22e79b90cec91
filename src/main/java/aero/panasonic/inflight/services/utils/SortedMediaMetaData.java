/*
 * Copies both maps into TreeMaps, so iteration always runs by code. Parcelling writes subtitles
 * and then soundtracks, and CREATOR reads them back in that same order through the constructor.
 */
package aero.panasonic.inflight.services.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;
import java.util.TreeMap;

/**
 * The subtitle and soundtrack tracks of the playing media (code to name), sorted by code. The
 * media player sends it with LOADED_META_DATA, and the skins build their track menus from it.
 */
public class SortedMediaMetaData implements Parcelable {
    private final TreeMap<String, String> subtitles = new TreeMap<>();
    private final TreeMap<String, String> soundTracks = new TreeMap<>();

    /**
     * A null map leaves that side empty. putAll copies the entries, so later changes to the
     * caller's maps are not seen here.
     */
    public SortedMediaMetaData(Map<String, String> subtitleMap, Map<String, String> soundTrackMap) {
        if (subtitleMap != null) {
            subtitles.putAll(subtitleMap);
        }
        if (soundTrackMap != null) {
            soundTracks.putAll(soundTrackMap);
        }
    }

    public Map<String, String> getMetaDataSubtitle() {
        return subtitles;
    }

    public Map<String, String> getMetaDataSoundTrack() {
        return soundTracks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel, because a parcel has no
        // keys. Swapping either pair would exchange subtitles and soundtracks.
        dest.writeMap(subtitles);
        dest.writeMap(soundTracks);
    }

    public static final Creator<SortedMediaMetaData> CREATOR = new Creator<SortedMediaMetaData>() {
        @Override
        public SortedMediaMetaData createFromParcel(Parcel in) {
            TreeMap<String, String> subtitles = new TreeMap<>();
            TreeMap<String, String> soundTracks = new TreeMap<>();
            // readMap fills the given TreeMap, so keys come back sorted. The String class loader
            // is enough because keys and values are strings.
            in.readMap(subtitles, String.class.getClassLoader());
            in.readMap(soundTracks, String.class.getClassLoader());
            return new SortedMediaMetaData(subtitles, soundTracks);
        }

        @Override
        public SortedMediaMetaData[] newArray(int size) {
            return new SortedMediaMetaData[size];
        }
    };
}
