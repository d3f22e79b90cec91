/*
 * Bridges a native image-stream library to a listener through one shared instance. Loading the
 * class loads the library, and creating the instance runs the native initialization. Image paths
 * come in through the static imageReceived, which hands non-null paths to whatever listener is
 * set. There are two ways to join a stream, by trigger name and channel or by channel alone.
 * Turning one on first turns the other off, and native calls happen only when a flag actually
 * changes.
 */
package aero.panasonic.inflight.services.map;

/**
 * Image Stream
 */
public class ImageStream {
    /**
     * Created lazily by getInstance, so the native initialization in the constructor runs when the
     * first caller asks for the instance.
     */
    private static ImageStream instance;

    public interface ImageStreamListener {
        void onImageReceived(String imagePath);
    }

    static {
        // Runs in the static initializer, so the native methods are bound before any of them can
        // be called; a missing library makes class initialization fail.
        System.loadLibrary("imagestream");
    }

    private ImageStreamListener listener;
    private boolean streamEnabled;
    private boolean channelEnabled;

    private ImageStream() {
        ImageStream.initImageStream();
    }

    public static ImageStream getInstance() {
        if (instance == null) {
            synchronized (ImageStream.class) {
                if (instance == null) {
                    instance = new ImageStream();
                }
            }
        }
        return instance;
    }

    /**
     * Pushes directly image path to the listener, if one is set.
     */
    public static void imageReceived(String imagePath) {
        // Goes through getInstance, so an image arriving first can create the instance and trigger
        // native initialization.
        ImageStream mapStream = ImageStream.getInstance();
        ImageStreamListener listener = mapStream.listener;
        if ((listener != null) && (imagePath != null)) {
            listener.onImageReceived(imagePath);
        }
    }

    /**
     * Initializes the native image stream.
     */
    public static native void initImageStream();

    public void setImageListener(ImageStreamListener listener) {
        this.listener = listener;
    }

    public static native void joinImageStream(String triggerName, int channelId);

    public static native void leaveImageStream();

    public static native void joinImageStreamByChannel(int channelId);

    public static native void leaveImageStreamByChannel();

    /**
     * Enable/disable the image channel with channel Id
     */
    public void enableChannel(boolean enabled, int channelId) {
        // Only a real change of state reaches native code: calling enableChannel(true, 7) while
        // already enabled on channel 3 does nothing.
        if (channelEnabled != enabled) {
            channelEnabled = enabled;
            if (enabled) {
                // The flag is set before this call. The stream's disable branch only calls
                // leaveImageStream, so the two methods never recurse into each other.
                enableStream(false, "", 0);
                joinImageStreamByChannel(channelId);
            }
            else {
                leaveImageStreamByChannel();
            }
        }
    }

    /**
     * Enable, disable the image stream
     */
    public void enableStream(boolean enabled, String triggerName, int channelId) {
        if (streamEnabled != enabled) {
            streamEnabled = enabled;
            if (enabled) {
                enableChannel(false, 0);
                joinImageStream(triggerName, channelId);
            }
            else {
                leaveImageStream();
            }

        }
    }

}
