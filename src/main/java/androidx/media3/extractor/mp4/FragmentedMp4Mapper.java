/*
 * Maps values for one of two callers chosen by kind: kind 0 returns the given Track unchanged, and
 * any other kind escapes the given String with the owner's Escaper.
 */
package androidx.media3.extractor.mp4;

import com.google.common.base.Function;
import com.google.common.escape.Escaper;

public final class FragmentedMp4Mapper implements Function {
    // 0: passes a Track through unchanged; otherwise escapes a String with the held Escaper.
    public final int kind;
    public final Object owner;

    public FragmentedMp4Mapper(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object apply(Object obj) {
        int i = this.kind;
        if (i != 0) {
            return ((Escaper) this.owner).escape((String) obj);
        }
        Track track = (Track) obj;
        FragmentedMp4Extractor fragmentedMp4Extractor = (FragmentedMp4Extractor) this.owner;
        // getClass only forces a NullPointerException when owner is null; its result is dropped.
        fragmentedMp4Extractor.getClass();
        return track;
    }
}
