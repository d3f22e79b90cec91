/*
 * Playback position of a media item: its URI, parent URI and sub-item index, elapsed time,
 * last-update time, and the chosen subtitle and soundtrack code and type. A bookmark is built
 * empty, from JSON or from a file, and is written out through saveBookmark or toJson. File storage
 * uses Java serialization, with custom writeObject and readObject methods that fix the layout as a
 * header string, a version long, then each field in a set order. isAvailable is set false when a
 * file load fails and true by every other constructor.
 */
package aero.panasonic.inflight.services.common.v2;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.Utils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

import org.json.JSONException;
import org.json.JSONObject;

import aero.panasonic.inflight.services.utils.DebugLog;

public class Bookmark implements Serializable {
	protected static final long serialVersionUID = 1L;
	protected long mElapsedTime;
	protected boolean isAvailable;
	protected String mMediaUri = "";
	protected long mLastUpdated;
	protected String mSubtitleCode = "";
    protected String mSubtitleType = "";
	protected String mSoundtrackCode = "";
	protected String mSoundtrackType = "";
	protected String mParentMediaUri = "";
	protected int mSubMediaItemIndex;

	/**
	 * Clears every data field to empty or zero but leaves isAvailable alone, so the false set by
	 * the file constructor stays after a failure.
	 */
	public void reset() {
		this.mElapsedTime = 0;
		this.mMediaUri = "";
		this.mParentMediaUri = "";
		this.mSubMediaItemIndex = 0;
		this.mLastUpdated = 0;
		this.mSubtitleCode = "";
		this.mSoundtrackCode = "";
		this.mSoundtrackType = "";
		this.mSubtitleType = "";
	}

	/**
	 * Copies all ten fields, isAvailable included, from another bookmark; the file constructor
	 * uses it to take over the state of the object it deserialized.
	 */
	public void reset(Bookmark bookmark) {
		this.mElapsedTime = bookmark.mElapsedTime;
		this.mMediaUri = bookmark.mMediaUri;
		this.mParentMediaUri = bookmark.mParentMediaUri;
		this.mSubMediaItemIndex = bookmark.mSubMediaItemIndex;
		this.isAvailable = bookmark.isAvailable;
		this.mLastUpdated = bookmark.mLastUpdated;
		this.mSubtitleCode = bookmark.mSubtitleCode;
		this.mSoundtrackCode = bookmark.mSoundtrackCode;
		this.mSoundtrackType = bookmark.mSoundtrackType;
		this.mSubtitleType = bookmark.mSubtitleType;
	}

	public Bookmark(String path) {
		File file = new File(path);
		// Set before the read so that every failure caught below leaves the bookmark unavailable.
		this.isAvailable = false;
		try (FileInputStream fileStream = new FileInputStream(file);
				ObjectInputStream inputStream = new ObjectInputStream(fileStream)) {
			reset((Bookmark) inputStream.readObject());
			// Required because the deserialized copy's isAvailable is false: the field is not in
			// the stream, and deserialization runs no Bookmark constructor or field initializer.
			this.isAvailable = true;
		} catch (StreamCorruptedException e) {
			reset();
			Log.exception(e);
		} catch (FileNotFoundException e) {
			reset();
			Log.exception(e);
		} catch (IOException e) {
			reset();
			Log.exception(e);
		} catch (ClassNotFoundException e) {
			reset();
			Log.exception(e);
		}
	}

	/**
	 * Fields keep their initial values (empty strings and zeros); only the update time is set, to
	 * the current wall clock in milliseconds.
	 */
	public Bookmark() {
		this.isAvailable = true;
		setLastUpdated(System.currentTimeMillis());
	}

	/**
	 * The opt methods return an empty string or 0 for missing keys, so any JSON object, even {},
	 * gives an available bookmark.
	 */
	public Bookmark(JSONObject bookmarkJson) {
		setMediaUri(bookmarkJson.optString("media_uri"));
		setParentMediaUri(bookmarkJson.optString("parent_media_uri"));
		setSubMediaItemIndex(bookmarkJson.optInt("sub_item"));
		setElapsedTime(bookmarkJson.optLong("elapsed_time"));
		setLastUpdated(bookmarkJson.optLong("last_updated"));
		setSubtitleCode(bookmarkJson.optString("subtitle_language"));
        setSubtitleType(bookmarkJson.optString("subtitle_type"));
		setSoundtrackCode(bookmarkJson.optString("soundtrack_language"));
        setSoundtrackType(bookmarkJson.optString("soundtrack_type"));
		this.isAvailable = true;
	}

	/**
	 * Works like the JSON constructor above, except that the media URI comes from the argument and
	 * any media_uri key is ignored.
	 */
	public Bookmark(JSONObject bookmarkJson, String mediaUri) {
		setMediaUri(mediaUri);
		setParentMediaUri(bookmarkJson.optString("parent_media_uri"));
		setSubMediaItemIndex(bookmarkJson.optInt("sub_item"));
		setElapsedTime(bookmarkJson.optLong("elapsed_time"));
		setLastUpdated(bookmarkJson.optLong("last_updated"));
		setSubtitleCode(bookmarkJson.optString("subtitle_language"));
        setSubtitleType(bookmarkJson.optString("subtitle_type"));
		setSoundtrackCode(bookmarkJson.optString("soundtrack_language"));
        setSoundtrackType(bookmarkJson.optString("soundtrack_type"));
        this.isAvailable = true;
	}

	/**
	 * Reads the fields in writeObject's order. Each field is read only while available() reports
	 * remaining bytes; the fields after that point keep Java defaults (null or 0), because field
	 * initializers do not run during deserialization.
	 */
	private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException {
		String header = inputStream.readUTF();
		// The version long is read only when the header matches. Either mismatch throws
		// ClassNotFoundException, which the file constructor turns into an empty, unavailable
		// bookmark.
		if (("Bookmark".equals(header)) && (1L == inputStream.readLong())) {
			if (inputStream.available() > 0) {
				this.mMediaUri = inputStream.readUTF();
			}
			if (inputStream.available() > 0) {
				this.mParentMediaUri = inputStream.readUTF();
			}
			if (inputStream.available() > 0) {
				this.mSubMediaItemIndex = inputStream.readInt();
			}
			if (inputStream.available() > 0) {
				this.mElapsedTime = inputStream.readLong();
			}
			if (inputStream.available() > 0) {
				this.mLastUpdated = inputStream.readLong();
			}
			if (inputStream.available() > 0) {
				this.mSubtitleCode = inputStream.readUTF();
			}
            if (inputStream.available() > 0) {
                this.mSubtitleType = inputStream.readUTF();
            }
			if (inputStream.available() > 0) {
				this.mSoundtrackCode = inputStream.readUTF();
			}
            if (inputStream.available() > 0) {
                this.mSoundtrackType = inputStream.readUTF();
            }
		} else {
			throw (new ClassNotFoundException());
		}
	}

	/**
	 * Defines the stored layout, which readObject must follow field for field. isAvailable is not
	 * written. New fields belong at the end of both methods so that files ending before them still
	 * load.
	 */
	private void writeObject(ObjectOutputStream outputStream) throws IOException {
		outputStream.writeUTF("Bookmark");
		outputStream.writeLong(1L);
		outputStream.writeUTF(this.mMediaUri);
		outputStream.writeUTF(this.mParentMediaUri);
		outputStream.writeInt(this.mSubMediaItemIndex);
		outputStream.writeLong(this.mElapsedTime);
		outputStream.writeLong(this.mLastUpdated);
		outputStream.writeUTF(this.mSubtitleCode);
        outputStream.writeUTF(this.mSubtitleType);
		outputStream.writeUTF(this.mSoundtrackCode);
        outputStream.writeUTF(this.mSoundtrackType);
	}

	/**
	 * Compares only media URI, elapsed time, subtitle code and soundtrack code, with strings
	 * matched case-insensitively. Parent URI, sub-item index, update time and both types are
	 * ignored.
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Bookmark)) {
            return false;
        }
		if (other == this) {
            return true;
        }
		Bookmark bookmark = (Bookmark) other;
		return (this.mMediaUri.equalsIgnoreCase(bookmark.mMediaUri)) && (this.mElapsedTime == bookmark.mElapsedTime) && (this.mSubtitleCode.equalsIgnoreCase(bookmark.mSubtitleCode)) && (
				this.mSoundtrackCode.equalsIgnoreCase(bookmark.mSoundtrackCode));
	}

	public long getElapsedTime() {
		return this.mElapsedTime;
	}

	public long getLastUpdated() {
		return this.mLastUpdated;
	}

	public String getMediaUri() {
		return this.mMediaUri;
	}

	public String getParentMediaUri() {
		return this.mParentMediaUri;
	}

	public String getSoundtrackCode() {
		return this.mSoundtrackCode;
	}

	public String getSoundtrackType() {
        return this.mSoundtrackType;
    }

	public int getSubMediaItemIndex() {
		return this.mSubMediaItemIndex;
	}

	public String getSubtitleCode() {
		return this.mSubtitleCode;
	}

    public String getSubtitleType() {

        return this.mSubtitleType;
    }

	/**
	 * Uses the same four fields as equals in a chain with multiplier 37; the int cast keeps only
	 * the low 32 bits of the elapsed time.
	 */
	public int hashCode() {
		int result = Utils.ignoreCaseHash(mMediaUri);
		result = 37 * result + (int) mElapsedTime;
		result = 37 * result + Utils.ignoreCaseHash(mSubtitleCode);
		return 37 * result + Utils.ignoreCaseHash(mSoundtrackCode);
	}

	public boolean isAvailable() {
		return this.isAvailable;
	}

	/**
	 * Overwrites the file at path using the writeObject layout. Failures are only logged, so the
	 * caller gets no signal.
	 */
	public void saveBookmark(String path) {
		File file = new File(path);
		try (FileOutputStream fileStream = new FileOutputStream(file);
				ObjectOutputStream outputStream = new ObjectOutputStream(fileStream)) {
			outputStream.writeObject(this);
		} catch (FileNotFoundException e) {
			Log.exception(e);
		} catch (IOException e) {
			Log.exception(e);
		}
	}

	public void setElapsedTime(long elapsedTime) {
		this.mElapsedTime = elapsedTime;
	}

	public void setLastUpdated(long lastUpdated) {
		this.mLastUpdated = lastUpdated;
	}

	public void setMediaUri(String mediaUri) {
		this.mMediaUri = mediaUri;
	}

	public void setParentMediaUri(String parentMediaUri) {
		this.mParentMediaUri = parentMediaUri;
	}

	/**
	 * The four code and type setters store an empty string in place of null, so equals has a
	 * string to call equalsIgnoreCase on; the URI setters store values as given.
	 */
	public void setSoundtrackCode(String soundtrackCode) {
		this.mSoundtrackCode = soundtrackCode == null ? "" : soundtrackCode;
	}

	public void setSoundtrackType(String soundtrackType) {
        this.mSoundtrackType = soundtrackType == null ? "" : soundtrackType;
    }

	public void setSubMediaItemIndex(int subMediaItemIndex) {
		this.mSubMediaItemIndex = subMediaItemIndex;
	}

	public void setSubtitleCode(String subtitleCode) {
        this.mSubtitleCode = subtitleCode == null ? "" : subtitleCode;
    }

    public void setSubtitleType(String subtitleType) {
        this.mSubtitleType = subtitleType == null ? "" : subtitleType;
    }

	/**
	 * Writes the nine data fields under the keys the JSON constructors read, so new
	 * Bookmark(b.toJson()) restores them; isAvailable is not included.
	 */
	public JSONObject toJson() {
		JSONObject bookmarkJson = new JSONObject();
		try {
			bookmarkJson.put("media_uri", getMediaUri());
			bookmarkJson.put("parent_media_uri", getParentMediaUri());
			bookmarkJson.put("sub_item", getSubMediaItemIndex());
			bookmarkJson.put("elapsed_time", getElapsedTime());
			bookmarkJson.put("last_updated", getLastUpdated());
			bookmarkJson.put("subtitle_language", getSubtitleCode());
			bookmarkJson.put("subtitle_type", getSubtitleType());
			bookmarkJson.put("soundtrack_language", getSoundtrackCode());
            bookmarkJson.put("soundtrack_type", getSoundtrackType());
		} catch (JSONException e) {
			Log.exception(e);
		}
		return bookmarkJson;
	}

	public String toJsonString() {
		return toJson().toString();
	}

	@NonNull
	@Override
	public String toString() {
		return DebugLog.concat(new StringBuilder("Bookmark {uri = ").append(mMediaUri)
				.append(", parentMediaUri = ").append(mParentMediaUri)
				.append(", subMediaItemIndex = ").append(mSubMediaItemIndex)
				.append(", elapsedTime = ").append(mElapsedTime)
				.append(", lastUpdated = ").append(mLastUpdated)
				.append(", subtitle_language = ").append(mSubtitleCode)
                .append(", subtitle_type = ").append(mSubtitleType)
				.append(", soundtrack_language = ").append(mSoundtrackCode)
                .append(", soundtrack_type = "), mSoundtrackType, "}");
	}
}
