/*
 * Static helpers for the media player code, in three groups: string building and logging with
 * StringBuilder or StringBuffer, hash combining in the form (hash + offset) * multiplier, and
 * small steps on the Compose runtime. The Compose helpers set remembered values and end nodes or
 * replaceable groups through the private end helper. They reach Kotlin value-class members through
 * invokeMangled. Most string helpers that take a builder append to it in place, then return or log
 * its whole contents, not only the part they added.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.SkippableUpdater;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.graphics.drawscope.DrawContext;
import androidx.compose.ui.platform.ViewConfiguration;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.jvm.functions.Function2;

public abstract class MediaPlayerUtils {

    /**
     * Logs the builder's whole contents after the append, so any text already in it is included.
     */
    public static void logAppendedInt(StringBuilder sb, int value, String tag) {
        sb.append(value);
        Log.d(tag, sb.toString());
    }

    /**
     * Same pattern as the other combine helpers: (hash + offset) * multiplier, wrapping on int
     * overflow. Example: hash 5, offset 7, multiplier 31 gives 372.
     */
    public static int combineLongHash(int offset, int multiplier, long value) {
        return (Long.hashCode(value) + offset) * multiplier;
    }

    /**
     * Boolean.hashCode gives 1231 for true and 1237 for false, so true with offset 0 and
     * multiplier 1 gives 1231.
     */
    public static int combineBooleanHash(int offset, int multiplier, boolean value) {
        return (Boolean.hashCode(value) + offset) * multiplier;
    }

    /**
     * Sets viewConfiguration as the remembered value on composer, applying block only when
     * inserting or when the value changed. It then enables reusing and boxes updaterComposer,
     * which may differ from composer, into a SkippableUpdater through the static box-impl method,
     * which is why the target is null.
     */
    public static SkippableUpdater skippableUpdater(Composer composer, ViewConfiguration viewConfiguration, Function2 block, Composer updaterComposer) {
        setValue(composer, viewConfiguration, block);
        composer.enableReusing();
        return (SkippableUpdater) invokeMangled(SkippableUpdater.class, "box-impl", Composer.class, null, updaterComposer);
    }

    /**
     * What Compose's {@link Updater} does to set a node's value: applied when inserting or changed.
     */
    private static void setValue(Composer composer, Object value, Function2 block) {
        if (composer.getInserting() || !Objects.equals(composer.rememberedValue(), value)) {
            composer.updateRememberedValue(value);
            composer.apply(value, block);
        }
    }

    /**
     * Kotlin gives value-class members (the updater's box, a draw context's size) hyphenated names,
     * which Java source can't write; they are reached by reflection.
     */
    private static Object invokeMangled(Class<?> owner, String name, Class<?> parameterType, Object target, Object argument) {
        try {
            // getMethod finds public methods only. An exception thrown by the invoked method
            // arrives as InvocationTargetException and is wrapped like a lookup failure, with the
            // member name as the message.
            return owner.getMethod(name, parameterType).invoke(target, argument);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(name, e);
        }
    }

    /**
     * true ends a node, false a replaceable group.
     */
    private static void end(ComposerImpl c, boolean node) {
        if (node) {
            c.endNode();
        } else {
            c.endReplaceableGroup();
        }
    }

    /**
     * The lambda is invoked before the replaceable group of key starts.
     */
    public static void invokeLambdaUpdate(int changed, ComposableLambdaImpl composableLambdaImpl, SkippableUpdater skippableUpdater, ComposerImpl composerImpl, int key) {
        composableLambdaImpl.invoke(skippableUpdater, composerImpl, changed);
        composerImpl.startReplaceableGroup(key);
    }

    /**
     * The two flags go to end in argument order, after the block runs.
     */
    public static void invokeWithFlags(int changed, Function2 block, ComposerImpl composerImpl, boolean first, boolean second) {
        block.invoke(composerImpl, Integer.valueOf(changed));
        end(composerImpl, first);
        end(composerImpl, second);
    }

    /**
     * Counts from the end with 1 as the last element: a list of size 4 with index 1 reads element
     * 3, while index 0 or an index above the size throws IndexOutOfBoundsException.
     */
    public static Object getFromEnd(int index, ArrayList list) {
        return list.get(list.size() - index);
    }

    /**
     * A null value throws.
     */
    public static int combineStringHash(int offset, int multiplier, String value) {
        return (value.hashCode() + offset) * multiplier;
    }

    public static SkippableUpdater skippableUpdaterImpl(ComposerImpl composerImpl, ViewConfiguration viewConfiguration, Function2 block, ComposerImpl updaterComposer) {
        return skippableUpdater(composerImpl, viewConfiguration, block, updaterComposer);
    }

    public static void logError(int code, String prefix, String suffix, String tag) {
        // new StringBuilder(prefix) throws on a null prefix, here and in every helper that starts
        // from it; the code sits between prefix and suffix with no separator.
        Log.e(tag, new StringBuilder(prefix).append(code).append(suffix).toString());
    }

    public static String concatMixed(String prefix, int first, String middle, int second, String suffix) {
        return new StringBuilder(prefix).append(first).append(middle).append(second).append(suffix).toString();
    }

    /**
     * Flags go to end in argument order.
     */
    public static void recordFlags(ComposerImpl c, boolean flag1, boolean flag2, boolean flag3, boolean flag4) {
        end(c, flag1);
        end(c, flag2);
        end(c, flag3);
        end(c, flag4);
    }

    public static String concatIntStrings(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix).toString();
    }

    /**
     * Both value and suffix stay in sb after the call, and target receives sb's entire contents,
     * including anything sb held before; a null value throws at intern.
     */
    public static void appendAndCopy(String value, StringBuilder sb, String suffix, StringBuffer target) {
        sb.append(value.intern());
        sb.append(suffix);
        target.append(sb.toString());
    }

    public static void appendInterned(String value, StringBuffer sb, String suffix) {
        sb.append(value.intern());
        sb.append(suffix);
    }

    /**
     * Maps value from a frame starting at origin to one starting at translate: value 10, origin 2,
     * scale 3 and translate 1 give (10 - 2) * 3 + 1 = 25.
     */
    public static float scaleOffset(float value, float origin, float scale, float translate) {
        return (value - origin) * scale + translate;
    }

    public static String buildIntsAndStrings(int first, int second, String prefix, String middle) {
        return new StringBuilder(prefix).append(first).append(middle).append(second).toString();
    }

    public static void flushDrawing(DrawContext drawContext, long size) {
        // restore pops the state saved by an earlier save on this canvas; the draw size is then
        // set through invokeMangled because its setter has a mangled name.
        drawContext.getCanvas().restore();
        invokeMangled(DrawContext.class, "setSize-uvyYCjk", long.class, drawContext, size);
    }

    public static String concatThree(String s1, String s2, String s3) {
        return new StringBuilder(s1).append(s2).append(s3).toString();
    }

    /**
     * Returns the builder's full contents, not only f and c.
     */
    public static String appendFloatChar(StringBuilder sb, float f, char c) {
        sb.append(f);
        sb.append(c);
        return sb.toString();
    }

    /**
     * Integer.hashCode returns the value itself: value 2, offset 3 and multiplier 31 give (2 + 3)
     * * 31 = 155.
     */
    public static int combineIntHash(int value, int offset, int multiplier) {
        return (Integer.hashCode(value) + offset) * multiplier;
    }

    public static String appendIntString(StringBuilder sb, int value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    public static String appendStrings(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    public static String concatLongString(long value, String prefix) {
        return new StringBuilder(prefix).append(value).toString();
    }

    /**
     * String concatenation turns a null operand into the text null, unlike the helpers that build
     * from new StringBuilder(prefix), which throw.
     */
    public static String concatPair(String s1, String s2) {
        return s1 + s2;
    }

    public static String concatIntString(int value, String prefix) {
        return new StringBuilder(prefix).append(value).toString();
    }

    public static String appendIntChar(StringBuilder sb, int value, char c) {
        sb.append(value);
        sb.append(c);
        return sb.toString();
    }

    public static String appendLongString(StringBuilder sb, long value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    /**
     * Float.hashCode is the bit pattern from floatToIntBits, so 0.0f and -0.0f give different
     * results.
     */
    public static int combineFloatHash(float value, int offset, int multiplier) {
        return (Float.hashCode(value) + offset) * multiplier;
    }

    /**
     * group is remembered before key and block are applied.
     */
    public static void startGroupAndInvoke(int group, ComposerImpl c, int key, Function2 block) {
        c.updateRememberedValue(group);
        c.apply(key, block);
    }
}
