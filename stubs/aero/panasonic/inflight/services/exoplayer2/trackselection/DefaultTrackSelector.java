/*
 * Stand-in for the ExoPlayer engine that the in-flight SDK ships relocated under this package
 * (not served). It decodes and renders nothing; the selector keeps its parameters (preferred languages, disabled renderers, overrides) and
 * the track groups the player mapped to each renderer.
 */
package aero.panasonic.inflight.services.exoplayer2.trackselection;

import androidx.media3.exoplayer.source.TrackGroupArray;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps parameters and the last mapped track info like ExoPlayer's DefaultTrackSelector but
 * selects no tracks, and changing parameters triggers no reselection.
 */
public class DefaultTrackSelector {
    public static final class SelectionOverride {
        public final int groupIndex;
        public final int[] tracks;

        public SelectionOverride(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = tracks;
        }
    }

    public static class Parameters {
        String preferredAudioLanguage;
        String preferredTextLanguage;
        final Set<Integer> disabledRenderers = new HashSet<>();
        final Map<Integer, Map<TrackGroupArray, SelectionOverride>> overrides = new HashMap<>();

        public SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
            Map<TrackGroupArray, SelectionOverride> map = overrides.get(rendererIndex);
            return map == null ? null : map.get(groups);
        }

        public boolean getRendererDisabled(int rendererIndex) {
            return disabledRenderers.contains(rendererIndex);
        }

        public String getPreferredAudioLanguage() {
            return preferredAudioLanguage;
        }

        public String getPreferredTextLanguage() {
            return preferredTextLanguage;
        }
    }

    public static final class ParametersBuilder extends Parameters {
        public ParametersBuilder setPreferredAudioLanguage(String language) {
            preferredAudioLanguage = language;
            return this;
        }

        public ParametersBuilder setPreferredTextLanguage(String language) {
            preferredTextLanguage = language;
            return this;
        }

        public ParametersBuilder setRendererDisabled(int rendererIndex, boolean disabled) {
            if (disabled) {
                disabledRenderers.add(rendererIndex);
            } else {
                disabledRenderers.remove(rendererIndex);
            }
            return this;
        }

        public ParametersBuilder setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
            Map<TrackGroupArray, SelectionOverride> map = overrides.get(rendererIndex);
            if (map == null) {
                map = new HashMap<>();
                overrides.put(rendererIndex, map);
            }
            map.put(groups, override);
            return this;
        }

        public ParametersBuilder clearSelectionOverrides(int rendererIndex) {
            overrides.remove(rendererIndex);
            return this;
        }
    }

    public static final class MappedTrackInfo {
        private final int[] rendererTypes;
        private final TrackGroupArray[] trackGroups;

        public MappedTrackInfo(int[] rendererTypes, TrackGroupArray[] trackGroups) {
            this.rendererTypes = rendererTypes;
            this.trackGroups = trackGroups;
        }

        public int getRendererCount() {
            return rendererTypes.length;
        }

        public int getRendererType(int rendererIndex) {
            return rendererTypes[rendererIndex];
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            // An out-of-range index gives TrackGroupArray.EMPTY here, where ExoPlayer's array
            // lookup throws.
            return rendererIndex < 0 || rendererIndex >= trackGroups.length ? TrackGroupArray.EMPTY : trackGroups[rendererIndex];
        }
    }

    private ParametersBuilder parameters = new ParametersBuilder();
    private MappedTrackInfo mappedTrackInfo;

    public DefaultTrackSelector() {
    }

    /**
     * Returns the selector's own builder, which is also its Parameters, so edits apply at once
     * without setParameters; ExoPlayer returns a fresh builder copied from immutable parameters.
     */
    public ParametersBuilder buildUponParameters() {
        return parameters;
    }

    public void setParameters(ParametersBuilder builder) {
        this.parameters = builder;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public MappedTrackInfo getCurrentMappedTrackInfo() {
        return mappedTrackInfo;
    }

    /** Called by the player once it has mapped the source's track groups to its renderers. */
    public void onTracksMapped(MappedTrackInfo info) {
        this.mappedTrackInfo = info;
    }
}
