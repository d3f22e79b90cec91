/*
 * Holds one image's URL, optional pixel width and height, and a type flag, which is synopsis by
 * default or poster. It can be built from a JSON object or from separate strings. Width and height
 * stay null when they are absent, empty or not numeric.
 */
package aero.panasonic.inflight.services.image.v2;

import aero.panasonic.inflight.services.utils.Log;

import org.json.JSONObject;

public class VideoInfo
{
    public static final int IMAGE_TYPE_SYNOPSIS = 0x1;
    public static final int IMAGE_TYPE_POSTER = 0x2;

    private Integer height;
    private Integer width;
    private String url;
    private int type = IMAGE_TYPE_SYNOPSIS;

    public VideoInfo(JSONObject json)
    {
        try
        {
            // optString returns "" for a missing key, so the empty check is what leaves the field
            // null.
            String height = json.optString("height");
            if (height != null && !height.isEmpty())
            {
                // Both parses share one try, so a bad height also skips width:
                // {"height":"abc","width":"200"} leaves both null, and "12.5" fails the same way.
                VideoInfo.this.height = Integer.valueOf(height);
            }
            String width = json.optString("width");
            if (width != null && !width.isEmpty())
            {
                VideoInfo.this.width = Integer.valueOf(width);
            }
        }
        catch (NumberFormatException e)
        {
            Log.exception(e);
        }
        // Read outside the try, so the URL is kept even when a dimension fails to parse. A missing
        // "src" gives "".
        url = json.optString("src");
    }

    public VideoInfo(String url, String width, String height, int type)
    {
        this.url = url;
        try
        {
            // Here width is parsed first, so a bad width leaves height null too, while a bad
            // height keeps the parsed width.
            if (width != null && !width.isEmpty())
            {
                this.width = Integer.valueOf(width);
            }
            if (height != null && !height.isEmpty())
            {
                this.height = Integer.valueOf(height);
            }
        }
        catch (NumberFormatException e)
        {
            Log.exception(e);
        }
        // Assigned after the try, so the type is set whatever the parse outcome.
        this.type = type;
    }

    public Integer getHeight()
    {
        return height;
    }

    public int getType()
    {
        return type;
    }

    public String getUrl()
    {
        return url;
    }

    public Integer getWidth()
    {
        return width;
    }

    public void setType(int type)
    {
        this.type = type;
    }
}
