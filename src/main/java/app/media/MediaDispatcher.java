/*
 * Serves as one small adapter object for many single-method callbacks used by media extraction,
 * DRM event delivery, HTTP content checks, caching, Compose easing, colour conversion and text
 * display. Each instance is built with a kind, and each interface method either ignores it or
 * switches on it. In the methods with a switch, any kind not listed there falls into that method's
 * default branch, so every kind produces some result from every method.
 */
package app.media;

import aero.panasonic.inflight.services.exoplayer2.drm.DefaultDrmSessionEventListener;
import aero.panasonic.inflight.services.exoplayer2.extractor.Extractor;
import aero.panasonic.inflight.services.exoplayer2.extractor.ExtractorsFactory;
import aero.panasonic.inflight.services.exoplayer2.extractor.amr.AmrExtractor;
import aero.panasonic.inflight.services.exoplayer2.extractor.flv.FlvExtractor;
import aero.panasonic.inflight.services.exoplayer2.extractor.mkv.MatroskaExtractor;
import aero.panasonic.inflight.services.exoplayer2.extractor.mp3.Mp3Extractor;
import aero.panasonic.inflight.services.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import aero.panasonic.inflight.services.exoplayer2.extractor.mp4.Mp4Extractor;
import aero.panasonic.inflight.services.exoplayer2.extractor.ogg.OggExtractor;
import aero.panasonic.inflight.services.exoplayer2.extractor.ts.Ac3Extractor;
import aero.panasonic.inflight.services.exoplayer2.extractor.ts.AdtsExtractor;
import aero.panasonic.inflight.services.exoplayer2.extractor.ts.PsExtractor;
import aero.panasonic.inflight.services.exoplayer2.extractor.ts.TsExtractor;
import aero.panasonic.inflight.services.exoplayer2.extractor.wav.WavExtractor;
import aero.panasonic.inflight.services.exoplayer2.metadata.id3.Id3Decoder;
import aero.panasonic.inflight.services.exoplayer2.upstream.DataSpec;
import aero.panasonic.inflight.services.exoplayer2.upstream.HttpDataSource;
import aero.panasonic.inflight.services.exoplayer2.upstream.cache.CacheKeyFactory;
import aero.panasonic.inflight.services.exoplayer2.upstream.cache.CacheUtil;
import aero.panasonic.inflight.services.exoplayer2.util.EventDispatcher;
import aero.panasonic.inflight.services.exoplayer2.util.Predicate;

import android.view.View;

import androidx.compose.animation.core.CubicBezierEasing;
import androidx.compose.animation.core.Easing;
import androidx.compose.animation.core.EasingFunctionsKt;
import androidx.compose.animation.core.EasingKt;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.graphics.colorspace.ColorSpaces;
import androidx.compose.ui.graphics.colorspace.DoubleFunction;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.TextInclusionStrategy;
import androidx.compose.ui.text.input.OffsetMapping;
import androidx.compose.ui.text.input.TransformedText;
import androidx.compose.ui.text.input.VisualTransformation;

import io.flutter.util.ViewUtils;

import okhttp3.EventListener;

/**
 * Implements several single-method interfaces; {@link #kind} selects the
 * behaviour of each method.
 */
public final class MediaDispatcher implements ViewUtils.ViewVisitor, EventListener.Factory, ExtractorsFactory, EventDispatcher.Event, Id3Decoder.FramePredicate, Predicate, CacheKeyFactory, Easing, DoubleFunction, TextInclusionStrategy, VisualTransformation {
    public final int kind;

    public MediaDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3) {
        // Kind 10 routes the ID3 frame check to the MP3 extractor's rule; every other kind uses
        // the ID3 decoder's rule.
        switch (this.kind) {
            case 10:
                return Mp3Extractor.a(majorVersion, id0, id1, id2, id3);
            default:
                return Id3Decoder.a(majorVersion, id0, id1, id2, id3);
        }
    }

    @Override
    public boolean evaluate(Object contentType) {
        // The argument is cast to String, so a content type of any other type throws
        // ClassCastException.
        return HttpDataSource.a((String) contentType);
    }

    @Override
    public TransformedText filter(AnnotatedString annotatedString) {
        // The annotated string is passed through unchanged; only the offset mapping is supplied.
        return new TransformedText(annotatedString, OffsetMapping.Companion.a);
    }

    @Override
    public boolean isIncluded(Rect textBounds, Rect rect) {
        switch (this.kind) {
            case 27:
                // Kind 27 includes the text whenever its bounds overlap the given rect at all.
                return textBounds.overlaps(rect);
            default:
                return rect.a(textBounds.d());
        }
    }

    @Override
    public String buildCacheKey(DataSpec d) {
        return CacheUtil.getKey(d);
    }

    @Override
    public float transform(float v) {
        switch (this.kind) {
            case 22:
                int val = EasingFunctionsKt.a;
                // Kind 22 is a piecewise quadratic of four arcs, each scaled by 7.5625 and raised
                // to a higher floor as v grows. For v = 0.2 it returns 7.5625 × 0.04 = 0.3025, and
                // at v = 1 the last arc gives 7.5625 × 0.0455² + 0.984375 ≈ 1.0.
                if (v < 0.36363637F) {
                    return 7.5625F * v * v;
                } else {
                    float result;
                    if (v < 0.72727275F) {
                        float vx = v - 0.54545456F;
                        result = 7.5625F * vx * vx + 0.75F;
                    } else if (v < 0.90909094F) {
                        float vx = v - 0.8181818F;
                        result = 7.5625F * vx * vx + 0.9375F;
                    } else {
                        float vx = v - 0.95454544F;
                        result = 7.5625F * vx * vx + 0.984375F;
                    }

                    return result;
                }
            default:
                CubicBezierEasing easing = EasingKt.a;
                // Every other kind returns the input unchanged, which makes it an identity easing.
                return v;
        }
    }

    @Override
    public Extractor[] createExtractors() {
        // Each listed kind maps to one container's extractor set; every other kind, including the
        // kinds used by the other methods, gets the WAV extractors.
        switch(this.kind) {
            case 2:
                return AmrExtractor.a();
            case 7:
                return FlvExtractor.a();
            case 8:
                return MatroskaExtractor.a();
            case 9:
                return Mp3Extractor.b();
            case 11:
                return FragmentedMp4Extractor.a();
            case 12:
                return Mp4Extractor.a();
            case 13:
                return OggExtractor.a();
            case 14:
                return Ac3Extractor.a();
            case 15:
                return AdtsExtractor.a();
            case 16:
                return PsExtractor.a();
            case 17:
                return TsExtractor.a();
            default:
                return WavExtractor.a();
        }
    }

    @Override
    public double invoke(double x) {
        switch (this.kind) {
            case 24:
                float[] values = ColorSpaces.a;
                // Both conversions work on the magnitude and restore the sign with copySign, so
                // negative inputs mirror positive ones.
                double abs = x < 0.0 ? -x : x;
                // Below the threshold the curve is linear and above it a power curve; for x = 0.5
                // this gives (0.5^0.41667 − 0.05213) / 0.94787 ≈ 0.7354.
                return Math.copySign(abs >= 0.0031308049535603718
                        ? (Math.pow(abs, 0.4166666666666667) - 0.05213270142180095) / 0.9478672985781991
                        : abs / 0.07739938080495357, x);
            case 25:
                float[] sourceValues = ColorSpaces.a;
                double absolute = x < 0.0 ? -x : x;
                // Kind 25 undoes kind 24: feeding 0.7354 back gives (0.94787 × 0.7354 +
                // 0.05213)^2.4 ≈ 0.5, and small magnitudes are scaled linearly by 0.0774.
                return Math.copySign(absolute >= 0.04045
                        ? Math.pow(0.9478672985781991 * absolute + 0.05213270142180095, 2.4)
                        : 0.07739938080495357 * absolute, x);
            default:
                // Any other kind is the identity.
                return x;
        }
    }

    @Override
    public boolean run(View view) {
        return ViewUtils.a(view);
    }

    @Override
    public void sendTo(Object arg) {
        // The event argument must be a DefaultDrmSessionEventListener, or the cast throws
        // ClassCastException before any callback runs.
        DefaultDrmSessionEventListener listener = (DefaultDrmSessionEventListener) arg;
        switch (this.kind) {
            case 3:
                listener.onDrmKeysRestored();
                break;
            case 4:
                listener.onDrmKeysLoaded();
                break;
            case 5:
                listener.onDrmSessionAcquired();
                break;
            default:
                // Any kind other than 3, 4 or 5 reports a session release.
                listener.onDrmSessionReleased();
                break;
        }
    }
}
