package aero.panasonic.inflight.services.image.v2;

import aero.panasonic.inflight.services.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple struct to store image information
 */
public class ImageInfo {

    /**
     * Stays IMAGE_TYPE_SYNOPSIS when built from JSON, which never sets a type.
     */
    private int type = IMAGE_TYPE_SYNOPSIS;

    private Integer height;
    private Integer width;
    private Integer sizeSelector;
    private String url;

    public static final int IMAGE_TYPE_POSTER = 2;
    public static final int IMAGE_TYPE_SYNOPSIS = 1;

    /**
     * constructor with 4 parameters
     * @param url of the image
     * @param width of the image in px
     * @param height of the image in px
     * @param type of the image to fetch
     * @see #IMAGE_TYPE_SYNOPSIS
     * @see #IMAGE_TYPE_POSTER
     */
    public ImageInfo(String url, String width, String height, int type) {
        // Null or empty strings leave a field null. A bad number stops parsing at that field; for
        // example, width "120" with height "abc" gives width 120 and height null. type is assigned
        // after the catch, so it is always set.
        this.url = url;
        try {
            if (width != null && !width.isEmpty()) {
                this.width = Integer.valueOf(width);
            }
            if (height != null && !height.isEmpty()) {
                this.height = Integer.valueOf(height);
            }
        } catch (NumberFormatException e) {
            Log.exception(e);
        }
        this.type = type;
    }

    /**
     * constructor with 5 parameters
     * @param url of the image
     * @param width of the image in px
     * @param height of the image in px
     * @param sizeSelector of the image
     * @param type of the image to fetch
     * @see #IMAGE_TYPE_SYNOPSIS
     * @see #IMAGE_TYPE_POSTER
     */
    public ImageInfo(String url, String width, String height, String sizeSelector, int type) {
        this.url = url;
        try {
            if (width != null && !width.isEmpty()) {
                this.width = Integer.valueOf(width);
            }
            if (height != null && !height.isEmpty()) {
                this.height = Integer.valueOf(height);
            }
            if (sizeSelector != null && !sizeSelector.isEmpty()) {
                this.sizeSelector = Integer.valueOf(sizeSelector);
            }
        } catch (NumberFormatException e) {
            Log.exception(e);
        }
        this.type = type;
    }

    /**
     * Width and height may be a string or an int; any other JSON type, such as 120.5, leaves the
     * field null. A bad height string skips width and url as well. "url" wins over "src", and
     * optString yields "" when neither key is present.
     */
    public ImageInfo(JSONObject image) {
        try {
            if (image.has("height")) {
                if (image.get("height") instanceof String) {
                    String value = image.optString("height");
                    if (value != null && !value.isEmpty()) {
                        this.height = Integer.valueOf(value);
                    }
                } else if (image.get("height") instanceof Integer) {
                    this.height = image.getInt("height");
                }
            }
            if (image.has("width")) {
                if (image.get("width") instanceof String) {
                    String value = image.optString("width");
                    if (value != null && !value.isEmpty()) {
                        this.width = Integer.valueOf(value);
                    }
                } else if (image.get("width") instanceof Integer) {
                    this.width = image.getInt("width");
                }
            }
            if (image.has("url")) {
                this.url = image.optString("url");
            } else {
                this.url = image.optString("src");
            }
        } catch (NumberFormatException e) {
            Log.exception(e);
        } catch (JSONException e) {
            Log.exception(e);
        }
    }

    public Integer getHeight() {
        return this.height;
    }

    public Integer getSizeSelector() {
        return this.sizeSelector;
    }

    public int getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }

    public Integer getWidth() {
        return this.width;
    }

    /**
     * Set a sizeSelector value for the image
     * @param sizeSelector that can be associate to the image.
     */
    public void setSizeSelector(int sizeSelector) {
        // Overrides any value parsed in the constructor.
        this.sizeSelector = sizeSelector;
    }

    /**
     * Set an type to the image. Type are given in parameter or default if not.
     * @param type value to set to the image
     * @see #IMAGE_TYPE_SYNOPSIS
     * @see #IMAGE_TYPE_POSTER
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ImageInfo : width = " + this.width + "; height = " + this.height
                + "; sizeSelector = " + this.sizeSelector + "; src = " + this.url + "; type = "
                + this.type;
    }

}
