package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.Log;

import java.util.ArrayList;

/**
 * Widget for managing sound indicator.
 *
 */
class VolumeWidget extends Widget
{
    private static String TAG = "getConfiguration";

    /** The asset for sound. */
    private ArrayList<BaseAsset> levels;

    @Override
    public WIDGET_BASE_TYPE getBaseType()
    {
        return WIDGET_BASE_TYPE.WIDGET;
    }

    /**
     * Gets the asset matching the given volume level.
     *
     * @param volume volume to check
     * @return the asset for that level.
     */
    public final BaseAsset getAssetForVolume(int volume)
    {
        Log.v(TAG, "Getting asset for the volume level.");
        // levels must be set and non-empty; an empty list ends in get(-1). With 4 levels the step
        // is 25: volume 0 gives index 0, 1..25 index 1, 26..50 index 2, 51..75 index 3, and
        // anything above 75 falls through to the last.
        float step = 100f / levels.size();
        for (int count = 0; count < levels.size(); count++) {
            if (volume <= step * count) {
                return levels.get(count);
            }
        }
        return levels.get(levels.size() - 1);
    }

    /**
     * Sets levels.
     *
     * @param levels levels.
     */
    public final void setLevels(ArrayList<BaseAsset> levels)
    {
        this.levels = levels;
    }

    @Override
    public WIDGET_TYPE getType()
    {
        return WIDGET_TYPE.SOUND_INDICATOR;
    }
}
