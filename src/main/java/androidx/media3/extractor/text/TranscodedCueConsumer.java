/*
 * Writes each CuesWithTiming it receives as one encoded sample on the delegate of the shared
 * SubtitleTranscodingTrackOutput. The cues are encoded, loaded into the output's reusable buffer
 * c, and handed to delegate.e. The sample is then committed by delegate.f, with a time worked out
 * from the cue start and the format offset.
 */
package androidx.media3.extractor.text;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Consumer;

public final class TranscodedCueConsumer implements Consumer {

    public final SubtitleTranscodingTrackOutput output;
    public final long timestampUs;
    public final int flags;

    public TranscodedCueConsumer(SubtitleTranscodingTrackOutput output, long timestampUs, int flags) {
        this.output = output;
        this.timestampUs = timestampUs;
        this.flags = flags;
    }

    @Override
    public final void accept(Object obj) {
        CuesWithTiming cuesWithTiming = (CuesWithTiming) obj;
        SubtitleTranscodingTrackOutput subtitleTranscodingTrackOutput = this.output;
        // h must be set before any cue arrives, because its r field decides the sample time below.
        Assertions.g(subtitleTranscodingTrackOutput.h);
        byte[] encoded = CueEncoder.a(cuesWithTiming.c, cuesWithTiming.a);
        subtitleTranscodingTrackOutput.c.reset(encoded, encoded.length);
        subtitleTranscodingTrackOutput.delegate.e(encoded.length, subtitleTranscodingTrackOutput.c);
        long cueTimeUs = cuesWithTiming.b;
        long sampleTimeUs = this.timestampUs;
        if (cueTimeUs == C.TIME_UNSET) {
            Assertions.e(subtitleTranscodingTrackOutput.h.r == Format.OFFSET_SAMPLE_RELATIVE);
        } else {
            long offsetUs = subtitleTranscodingTrackOutput.h.r;
            // A relative offset adds the cue start to timestampUs, so 1,000,000 + 500,000 gives
            // 1,500,000; a fixed offset of 2,000,000 ignores timestampUs and gives 2,500,000.
            if (offsetUs == Format.OFFSET_SAMPLE_RELATIVE) {
                sampleTimeUs += cueTimeUs;
            } else {
                sampleTimeUs = offsetUs + cueTimeUs;
            }
        }
        subtitleTranscodingTrackOutput.delegate.f(sampleTimeUs, this.flags, encoded.length, 0, null);
    }
}
