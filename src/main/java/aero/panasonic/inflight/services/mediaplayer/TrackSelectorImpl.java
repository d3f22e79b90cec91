/*
 * Extends the library's DefaultTrackSelector to switch closed captions on the text renderer whose
 * index comes from the IndexedRenderersFactory. findCcTrack scans that renderer's mapped track
 * groups for the first track in a CC format. setCcEnabled uses the result either to enable the
 * renderer with a selection override or to disable it and clear its overrides, and it records the
 * outcome in selectionActive. Everything depends on getCurrentMappedTrackInfo, so calls made
 * before tracks are mapped find no CC track and leave captions off.
 */
package aero.panasonic.inflight.services.mediaplayer;

import androidx.media3.common.TrackGroup;
import androidx.media3.exoplayer.source.TrackGroupArray;
import aero.panasonic.inflight.services.exoplayer2.trackselection.DefaultTrackSelector;

final class TrackSelectorImpl extends DefaultTrackSelector {

     /**
      * Changed only by setCcEnabled; on its own it can be stale if the tracks change, which is why
      * isCcSelectionActive also checks findCcTrack.
      */
     private boolean selectionActive = false;

     private IndexedRenderersFactory rendererSource;

    public TrackSelectorImpl(IndexedRenderersFactory trackSrc) {
        super();
        rendererSource = trackSrc;
    }

    public final boolean isCcSelectionActive() {
        return findCcTrack() != null && selectionActive;
    }

    public final void setCcEnabled(boolean enabled) {
        CcTrackPosition pair = findCcTrack();
        if (pair != null) {
            // With no renderer factory the index is -1, which is then passed to the track-info and
            // parameter calls below.
            int rendererIndex = rendererSource != null ? rendererSource.getTextRendererIndex() : -1;
            TrackGroupArray trackGroupArray = getCurrentMappedTrackInfo() != null
                    ? getCurrentMappedTrackInfo().getTrackGroups(rendererIndex) : null;
            ParametersBuilder parametersBuilder = buildUponParameters();
            if(enabled) {
                SelectionOverride selectionOverride = getParameters().getSelectionOverride(rendererIndex,
                        trackGroupArray);
                // An override that already exists for this renderer and group array is kept, so a
                // caption track chosen earlier is not replaced by the first CC track.
                if(selectionOverride == null) {
                    // if the caption track is currently not selected override with the caption track just found
                  selectionOverride = new DefaultTrackSelector.SelectionOverride(pair.trackGroupIndex, pair.trackIndex);
                }
                parametersBuilder.setRendererDisabled(rendererIndex, false);
                parametersBuilder.setSelectionOverride(rendererIndex,trackGroupArray, selectionOverride);
                this.selectionActive = true;
            } else {
                // Disabling the renderer and clearing its overrides means a later enable falls
                // back to the track found by findCcTrack.
                parametersBuilder.setRendererDisabled(rendererIndex,true);
                parametersBuilder.clearSelectionOverrides(rendererIndex);
                this.selectionActive = false;
            }
            setParameters(parametersBuilder);
        } else {
            // No CC track is available, so captions are marked inactive without changing the
            // parameters.
            this.selectionActive = false;
        }
    }

    public final void setPreferredCaptionLanguage(String language) {
        // Unlike the other methods, this assumes rendererSource is non-null. It also re-enables
        // the text renderer, so it turns captions back on even after setCcEnabled(false).
        int textRendererIndex = rendererSource.getTextRendererIndex();
        ParametersBuilder parametersBuilder = buildUponParameters();
        parametersBuilder.setRendererDisabled(textRendererIndex, false);
        parametersBuilder.setPreferredTextLanguage(language);
        setParameters(parametersBuilder);

    }

    /**
     * Group index and track index within that group, matching the two arguments of
     * SelectionOverride.
     */
    public final class CcTrackPosition {
        int trackGroupIndex;
        int trackIndex;
        public CcTrackPosition(int trackGroupIndex, int trackIndex) {
            this.trackGroupIndex = trackGroupIndex;
            this.trackIndex = trackIndex;
        }
    }

    public final CcTrackPosition findCcTrack() {
        int rendererIndex = rendererSource != null ? rendererSource.getTextRendererIndex() : -1;
        TrackGroupArray trackGroupArray = getCurrentMappedTrackInfo() != null
                ? getCurrentMappedTrackInfo().getTrackGroups(rendererIndex) : null;
        if (trackGroupArray == null) {
            return null;
        }
        // A value of -1 means not found; both indices are set together when a match is seen.
        int ccTrackindex = -1;
        int ccTrackGroupIndex = -1;
        for (int i = 0; i < trackGroupArray.length; i++) {
            final TrackGroup group = trackGroupArray.get(i);
            for (int j = 0; j < group.length; j++) {
                if (ExoUtil.isCCFormat(group.getFormat(j))) {
                    ccTrackindex = j;
                    ccTrackGroupIndex = i;
                    break;
                }
            }
            // if found break out of the outer loop as well
            if (ccTrackindex != -1 && ccTrackGroupIndex != -1) {
                break;
            }
        }
        return (ccTrackindex == -1 || ccTrackGroupIndex == -1) ? null : new CcTrackPosition(ccTrackGroupIndex, ccTrackindex);
    }

}
