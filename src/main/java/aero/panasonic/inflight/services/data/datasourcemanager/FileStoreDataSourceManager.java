/*
 * Loads image files from local paths into Image objects through a lazily created singleton. Each
 * Image constructor opens the file and decodes only its dimensions. getImage then decodes the
 * whole file a second time into an ARGB_8888 bitmap, while getImageInfo stops after the dimensions
 * and leaves the bitmap null. toJsonObject gives width, height and path, never the pixels.
 */
package aero.panasonic.inflight.services.data.datasourcemanager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class FileStoreDataSourceManager {
    private static FileStoreDataSourceManager instance;

    private FileStoreDataSourceManager() {
    }

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static FileStoreDataSourceManager getInstance() {
        if (instance == null) {
            instance = new FileStoreDataSourceManager();

        }
        return instance;
    }

    /**
     * The file is read twice: the Image constructor reads the bounds, then decodeFile reads the
     * pixels. A missing file fails with IOException in the constructor before any decoding, and a
     * file that cannot be decoded leaves the bitmap null.
     */
    public Image getImage(String imgSrc) throws IOException {
        Image image = new Image(imgSrc);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        image.bitmap = BitmapFactory.decodeFile(imgSrc, options);

        return image;
    }

    public Image getImageInfo(String imgSrc) throws IOException {
        Image image = new Image(imgSrc);

        return image;
    }

    public class Image {
        private int width;
        private int height;
        private Bitmap bitmap;
        private String src;

        public Image(String src) throws IOException {
            InputStream is = new FileInputStream(src);

            // Only the bounds are decoded here, the bitmap itself is loaded on demand
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(is, null, options);

            width = options.outWidth;
            height = options.outHeight;
            this.src = src;
            is.close();
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public int getHeight() {
            return height;
        }

        public String getSrc() {
            return src;
        }

        public int getWidth() {
            return width;
        }

        public JSONObject toJsonObject() throws JSONException {

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("width", width);
            jsonObject.put("height", height);
            jsonObject.put("src", src);

            return jsonObject;
        }
    }
}
