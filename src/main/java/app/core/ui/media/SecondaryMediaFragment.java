package app.core.ui.media;

import aero.panasonic.inflight.services.metadata.v2.MediaItem;
import aero.panasonic.inflight.services.metadata.v2.Metadata;

import java.util.ArrayList;
import java.util.List;

/** The second tab of the entertainment screen: the media of the TV category. */
public class SecondaryMediaFragment extends PrimaryMediaFragment {
    public static final ArrayList<MediaItem> cache = new ArrayList<>();

    @Override
    public String rootCategory() {
        return Metadata.RootCategory.TV;
    }

    @Override
    public List<MediaItem> cache() {
        return cache;
    }
}
