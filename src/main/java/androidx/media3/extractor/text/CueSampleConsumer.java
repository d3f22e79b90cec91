package androidx.media3.extractor.text;

import androidx.media3.common.C;
import androidx.media3.common.util.Consumer;

import com.google.common.collect.ImmutableList;

public final class CueSampleConsumer implements Consumer {
    // 0: encodes cues into a sample of the held SubtitleExtractor; otherwise adds them to the held list builder.
    public final int kind;
    public final Object target;

    public CueSampleConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.kind;
        // Any nonzero kind appends to the builder, so target must then be an
        // ImmutableList.Builder.
        if (i != 0) {
            ((ImmutableList.Builder) this.target).add((CuesWithTiming) obj);
            return;
        }
        CuesWithTiming cuesWithTiming = (CuesWithTiming) obj;
        SubtitleExtractor subtitleExtractor = (SubtitleExtractor) this.target;
        subtitleExtractor.getClass();
        SubtitleExtractor.Sample sample = new SubtitleExtractor.Sample(cuesWithTiming.b, CueEncoder.a(cuesWithTiming.c, cuesWithTiming.a));
        // Every sample is queued in c. f also runs only when j is C.TIME_UNSET or the cue ends
        // at or after j.
        subtitleExtractor.c.add(sample);
        long j = subtitleExtractor.j;
        if (j == C.TIME_UNSET) {
            subtitleExtractor.f(sample);
        } else if (cuesWithTiming.b + cuesWithTiming.a >= j) {
            subtitleExtractor.f(sample);
        }
    }
}
