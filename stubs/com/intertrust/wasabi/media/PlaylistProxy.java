/*
 * Stand-in for the Intertrust Wasabi playlist proxy (proprietary, not served): a plain stand-in
 * that keeps the proxy's started state and hands the stream URL through unchanged, since nothing
 * here decrypts.
 */
package com.intertrust.wasabi.media;

import com.intertrust.wasabi.ErrorCodeException;

public final class PlaylistProxy {
    public enum MediaSourceType {
        HLS
    }

    public static final class MediaSourceParams {
        public int durationSeconds;
        public int bitrateBitsPerSecond;
        public String language;
    }

    private boolean started;

    public PlaylistProxy() throws ErrorCodeException {
    }

    public void start() throws ErrorCodeException {
        started = true;
    }

    public void stop() throws ErrorCodeException {
        started = false;
    }

    public String makeUrl(String url, MediaSourceType type, MediaSourceParams params) throws ErrorCodeException {
        if (!started) {
            throw new ErrorCodeException(-5, "proxy not started");
        }
        return url;
    }
}
