package aero.panasonic.inflight.services.shellapp;

/**
 * Component which can have a progress asset.
 *
 */
abstract class WidgetScrubbable extends Widget
{
    /**
     * Models a scrubber.
     */
    public static class Scrubber
    {
        /** The disabled scrub. */
        private BaseAsset disabledAsset;

        /** The down scrub. */
        private BaseAsset downAsset;

        /** The height. */
        private String height;

        /** The up scrub. */
        private BaseAsset upAsset;

        /** The width. */
        private String width;

        /**
         * Gets disabledAsset.
         *
         * @return disabledAsset.
         */
        public BaseAsset getDisabledAsset()
        {
            // This and the other assets stay null until set; nothing here supplies defaults.
            return disabledAsset;
        }


        /**
         * Gets downAsset.
         *
         * @return downAsset.
         */
        public BaseAsset getDownAsset()
        {
            return downAsset;
        }


        /**
         * Gets height.
         *
         * @return height.
         */
        public String getHeight()
        {
            return height;
        }


        /**
         * Gets upAsset.
         *
         * @return upAsset.
         */
        public BaseAsset getUpAsset()
        {
            return upAsset;
        }


        /**
         * Gets width.
         *
         * @return width.
         */
        public String getWidth()
        {
            return width;
        }


        /**
         * Sets disabledAsset.
         *
         * @param disabledAsset disabledAsset.
         */
        public void setDisabledAsset(BaseAsset disabledAsset)
        {
            this.disabledAsset = disabledAsset;
        }


        /**
         * Sets downAsset.
         *
         * @param downAsset downAsset.
         */
        public void setDownAsset(BaseAsset downAsset)
        {
            this.downAsset = downAsset;
        }


        /**
         * Sets height.
         *
         * @param height height.
         */
        public void setHeight(String height)
        {
            this.height = height;
        }


        /**
         * Sets upAsset.
         *
         * @param upAsset upAsset.
         */
        public void setUpAsset(BaseAsset upAsset)
        {
            this.upAsset = upAsset;
        }


        /**
         * Sets width.
         *
         * @param width width.
         */
        public void setWidth(String width)
        {
            this.width = width;
        }
    }

    /**
     * An asset indicating the progress of the media.
     */
    private BaseAsset progressAsset;

    /**
     * The track asset.
     */
    private BaseAsset trackAsset;

    /**
     * The scrub.
     */
    private Scrubber scrubber;


    /**
     * Kept as a String, like the scrubber width and height. It is never parsed here, so the
     * configured value passes through unchanged.
     */
    private String trackHeight;

    /**
     * Gets progressAsset.
     *
     * @return progressAsset.
     */
    public BaseAsset getProgressAsset()
    {
        return progressAsset;
    }


    /**
     * Gets scrubber, creating it on first use.
     *
     * @return scrubber.
     */
    public Scrubber getScrubber()
    {
        // Created on first request, so callers never get null and can fill in the assets through
        // the returned object. Setters on it change this widget's own scrubber.
        if (scrubber == null) {
            scrubber = new Scrubber();
        }
        return scrubber;
    }


    /**
     * Gets trackAsset.
     *
     * @return trackAsset.
     */
    public BaseAsset getTrackAsset()
    {
        return trackAsset;
    }

    public String getTrackHeight()
    {
        return trackHeight;
    }

    /**
     * Sets progressAsset.
     *
     * @param progressAsset progressAsset.
     */
    public void setProgressAsset(BaseAsset progressAsset)
    {
        this.progressAsset = progressAsset;
    }

    /**
     * Sets trackAsset.
     *
     * @param trackAsset trackAsset.
     */
    public void setTrackAsset(BaseAsset trackAsset)
    {
        this.trackAsset = trackAsset;
    }

    public void setTrackHeight(String trackHeight)
    {
        this.trackHeight = trackHeight;
    }
}
