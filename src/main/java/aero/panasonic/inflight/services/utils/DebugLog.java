/*
 * Static helpers for log lines, plus a caller check for binder entry points. The check maps the
 * binder's calling uid to a package name and hands it to a PrivilegeChecker; logCaller names the
 * same uid when access is refused. The other methods either build a StringBuilder or String from a
 * prefix, a value and a suffix, or write one line through Log. Those that take a StringBuilder
 * append into it, so the caller's builder changes. No method keeps state of its own between calls.
 */
package aero.panasonic.inflight.services.utils;

import aero.panasonic.inflight.services.security.PrivilegeChecker;

import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Message;

/**
 * Helpers that the SDK's classes share for their log lines and for the check of a binder caller.
 * A helper that takes a message and a value logs the message followed by the value; one that
 * takes two messages and two values logs first message, second value, second message, first value
 * (as "refId=" + refId + ", requestId=" + requestId).
 */
public final class DebugLog {

    /**
     * Tag for the three helpers without a tag argument: logCaller, logMessage(String) and
     * newMessage(Object, StringBuilder).
     */
    private static final String TAG = "InFlight";

    private DebugLog() {
    }

    /** The package of the app calling into a binder, by the calling uid. */
    private static String caller(PackageManager packageManager) {
        // Binder.getCallingUid gives the uid that sent the binder transaction being handled;
        // outside a transaction, or after Binder.clearCallingIdentity, it is this process's own
        // uid, so only a call made on the incoming binder thread names the real caller.
        // getNameForUid can return null for an unknown uid, and that null goes on to the checker
        // or into the log line.
        return packageManager.getNameForUid(Binder.getCallingUid());
    }

    /** Whether the app calling into the binder may use the IFE services. */
    public static boolean hasPrivilege(PackageManager packageManager, PrivilegeChecker checker) {
        // The first argument to checkPermission is always null here, so the decision rests only on
        // the package name that caller() resolved.
        return checker.checkPermission(null, caller(packageManager));
    }

    public static boolean isCallerPrivileged(PackageManager packageManager, PrivilegeChecker checker) {
        // Delegates to hasPrivilege with no change, so both give the same answer for the same
        // caller.
        return hasPrivilege(packageManager, checker);
    }

    public static void logCaller(PackageManager packageManager) {
        // Resolves the uid again instead of taking a name, so it must run within the same incoming
        // call as the failed check to name the same app; it writes through Log.e, not Log.v.
        Log.e(TAG, "Access rejected for " + caller(packageManager));
    }

    /** Logs the message and hands it back. */
    public static String logMessage(String message) {
        // Returns the very instance it logged, so the call can stand wherever the string is
        // needed.
        Log.v(TAG, message);
        return message;
    }

    /** A message for a handler; the builder gets the thread count, which is logged. */
    public static Message newMessage(Object logged, StringBuilder builder) {
        // The thread count from Thread.activeCount is appended to the caller's builder and stays
        // there. The Message comes from Message.obtain with nothing set on it, so the caller fills
        // in its fields. Example: a builder holding "threads=" with 12 active threads logs
        // "threads=12".
        Log.v(TAG, builder.append(Thread.activeCount()).toString());
        return Message.obtain();
    }

    /**
     * Example: newMessage(5, "id=", ";") returns a builder holding "id=5;". A null value appends
     * "null", while a null before throws NullPointerException in the StringBuilder constructor.
     */
    public static StringBuilder newMessage(Object value, String before, String after) {
        return new StringBuilder(before).append(value).append(after);
    }

    /**
     * Same as newMessage(Object, StringBuilder), but logs under the given tag instead of TAG.
     */
    public static Message obtainLoggedMessage(String tag, StringBuilder builder) {
        Log.v(tag, builder.append(Thread.activeCount()).toString());
        return Message.obtain();
    }

    /**
     * newBuilder, newStringBuilder and builderOf all return a fresh builder holding start; a null
     * start throws NullPointerException.
     */
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newStringBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builderOf(String start) {
        return new StringBuilder(start);
    }

    /**
     * Builds the same text as newMessage(Object, String, String), with the value as the middle
     * argument; builderAroundInt and startMessage below take the value first.
     */
    public static StringBuilder newBuilder(String before, Object value, String after) {
        return new StringBuilder(before).append(value).append(after);
    }

    public static StringBuilder builderAroundInt(Object value, String before, String after) {
        return new StringBuilder(before).append(value).append(after);
    }

    public static StringBuilder startMessage(Object value, String before, String after) {
        return new StringBuilder(before).append(value).append(after);
    }

    /**
     * String forms of the same pattern. String concatenation turns any null part into "null"
     * instead of throwing: (null, "id=", ";") gives "id=null;".
     */
    public static String messageWithValue(Object value, String before, String after) {
        return before + value + after;
    }

    public static String builderWithId(Object value, String before, String after) {
        return before + value + after;
    }

    /**
     * Appends into the builder passed in and then copies it to a String, so the builder keeps the
     * added text. A builder holding "a=", with value 1 and after ",", gives "a=1,"; a second call
     * with the same builder gives "a=1,1,".
     */
    public static String concat(StringBuilder builder, Object value, String after) {
        return builder.append(value).append(after).toString();
    }

    /**
     * Joins the five parts in argument order, unlike logRequest, which swaps its two values:
     * concat("x=", 1, ", y=", 2, "") gives "x=1, y=2".
     */
    public static StringBuilder concat(String a, Object b, String c, Object d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }

    public static StringBuilder buildMessage(String a, Object b, String c, Object d, String e) {
        return concat(a, b, c, d, e);
    }

    /**
     * Changes the builder in place and returns nothing; the caller reads or logs it afterwards.
     */
    public static void appendThree(StringBuilder builder, Object a, Object b, Object c) {
        builder.append(a).append(b).append(c);
    }

    public static void appendFour(StringBuilder builder, Object a, Object b, Object c, Object d) {
        builder.append(a).append(b).append(c).append(d);
    }

    public static void appendAll(StringBuilder builder, Object a, Object b, Object c, Object d) {
        appendFour(builder, a, b, c, d);
    }

    /**
     * From here to logMessage(Object, String, String), every helper logs message followed by value
     * under the given tag. Only the names differ, so the order (value, message, tag) is what must
     * be kept right. Example: debug(42, "refId=", "Sync") logs "refId=42" under "Sync".
     */
    public static void debug(Object value, String message, String tag) {
        Log.v(tag, message + value);
    }

    public static void logInt(Object value, String message, String tag) {
        Log.v(tag, message + value);
    }

    public static void logIntMessage(Object value, String message, String tag) {
        Log.v(tag, message + value);
    }

    public static void logIntValue(Object value, String message, String tag) {
        Log.v(tag, message + value);
    }

    public static void logIntWithPrefix(Object value, String message, String tag) {
        Log.v(tag, message + value);
    }

    public static void logNumber(Object value, String message, String tag) {
        Log.v(tag, message + value);
    }

    public static void logRef(Object value, String message, String tag) {
        Log.v(tag, message + value);
    }

    public static void logRefId(Object value, String message, String tag) {
        Log.v(tag, message + value);
    }

    public static void logReferenceId(Object value, String message, String tag) {
        Log.v(tag, message + value);
    }

    public static void logValue(Object value, String message, String tag) {
        Log.v(tag, message + value);
    }

    public static void logWithNumber(Object value, String message, String tag) {
        Log.v(tag, message + value);
    }

    public static void logWithPrefix(Object value, String message, String tag) {
        Log.v(tag, message + value);
    }

    public static void logWithSuffix(Object value, String message, String tag) {
        Log.v(tag, message + value);
    }

    public static void logWithValue(Object value, String message, String tag) {
        Log.v(tag, message + value);
    }

    public static void logString(Object value, String message, String tag) {
        Log.v(tag, message + value);
    }

    public static void logStringMessage(Object value, String message, String tag) {
        Log.v(tag, message + value);
    }

    public static void logStringValue(Object value, String message, String tag) {
        Log.v(tag, message + value);
    }

    public static void logStringWithPrefix(Object value, String message, String tag) {
        Log.v(tag, message + value);
    }

    public static void logPrefixed(Object value, String message, String tag) {
        Log.v(tag, message + value);
    }

    public static void logCall(Object value, String message, String tag) {
        Log.v(tag, message + value);
    }

    public static void v(Object value, String message, String tag) {
        Log.v(tag, message + value);
    }

    public static void logConcatenated(Object value, String message, String tag) {
        Log.v(tag, message + value);
    }

    public static void logConcat(Object value, String message, String tag) {
        Log.v(tag, message + value);
    }

    public static void logWithInt(Object value, String message, String tag) {
        Log.v(tag, message + value);
    }

    public static void logWithId(Object value, String message, String tag) {
        Log.v(tag, message + value);
    }

    public static void log(Object value, String message, String tag) {
        Log.v(tag, message + value);
    }

    /**
     * Overloads logMessage(String), which uses TAG and returns the string; this one uses the tag
     * passed in and returns nothing.
     */
    public static void logMessage(Object value, String message, String tag) {
        Log.v(tag, message + value);
    }

    /**
     * From here to logMessage(StringBuilder, Object, String), each helper appends value to the
     * caller's builder and logs the whole builder. The value stays in the builder, so a builder
     * reused across calls collects every value: a builder holding "ok=" logs "ok=true" after true
     * and then "ok=truefalse" after false.
     */
    public static void appendAndLog(StringBuilder builder, Object value, String tag) {
        Log.v(tag, builder.append(value).toString());
    }

    public static void appendFlagAndLog(StringBuilder builder, Object value, String tag) {
        Log.v(tag, builder.append(value).toString());
    }

    public static void appendIntAndLog(StringBuilder builder, Object value, String tag) {
        Log.v(tag, builder.append(value).toString());
    }

    public static void appendStringAndLog(StringBuilder builder, Object value, String tag) {
        Log.v(tag, builder.append(value).toString());
    }

    public static void debugWithId(StringBuilder builder, Object value, String tag) {
        Log.v(tag, builder.append(value).toString());
    }

    public static void logAck(StringBuilder builder, Object value, String tag) {
        Log.v(tag, builder.append(value).toString());
    }

    public static void logAppended(StringBuilder builder, Object value, String tag) {
        Log.v(tag, builder.append(value).toString());
    }

    public static void logAppendedBoolean(StringBuilder builder, Object value, String tag) {
        Log.v(tag, builder.append(value).toString());
    }

    public static void logAppendedInt(StringBuilder builder, Object value, String tag) {
        Log.v(tag, builder.append(value).toString());
    }

    public static void logAppendedString(StringBuilder builder, Object value, String tag) {
        Log.v(tag, builder.append(value).toString());
    }

    public static void logBitmapClip(StringBuilder builder, Object value, String tag) {
        Log.v(tag, builder.append(value).toString());
    }

    public static void logBoolean(StringBuilder builder, Object value, String tag) {
        Log.v(tag, builder.append(value).toString());
    }

    public static void logBuilder(StringBuilder builder, Object value, String tag) {
        Log.v(tag, builder.append(value).toString());
    }

    public static void logBuilderBool(StringBuilder builder, Object value, String tag) {
        Log.v(tag, builder.append(value).toString());
    }

    public static void logBuilderBoolean(StringBuilder builder, Object value, String tag) {
        Log.v(tag, builder.append(value).toString());
    }

    public static void logBuilderInt(StringBuilder builder, Object value, String tag) {
        Log.v(tag, builder.append(value).toString());
    }

    public static void logBuilderString(StringBuilder builder, Object value, String tag) {
        Log.v(tag, builder.append(value).toString());
    }

    public static void logUrl(StringBuilder builder, Object value, String tag) {
        Log.v(tag, builder.append(value).toString());
    }

    public static void logWithBoolean(StringBuilder builder, Object value, String tag) {
        Log.v(tag, builder.append(value).toString());
    }

    public static void logWithFlag(StringBuilder builder, Object value, String tag) {
        Log.v(tag, builder.append(value).toString());
    }

    public static void logWithInt(StringBuilder builder, Object value, String tag) {
        Log.v(tag, builder.append(value).toString());
    }

    public static void logWithString(StringBuilder builder, Object value, String tag) {
        Log.v(tag, builder.append(value).toString());
    }

    public static void logWithText(StringBuilder builder, Object value, String tag) {
        Log.v(tag, builder.append(value).toString());
    }

    /**
     * Three overloads share the name logMessage. The parameter types pick which one runs, and a
     * call like logMessage(null, "a", "b") fits both the (Object, String, String) and the
     * (StringBuilder, Object, String) form, so it does not compile.
     */
    public static void logMessage(StringBuilder builder, Object value, String tag) {
        Log.v(tag, builder.append(value).toString());
    }

    /**
     * From here to log(Throwable, StringBuilder, String), each helper appends the throwable's
     * toString, which is its class name and message, and writes through Log.e rather than Log.v.
     * The stack trace is not logged, and a null error appends "null".
     */
    public static void logException(Throwable error, StringBuilder builder, String tag) {
        Log.e(tag, builder.append(error).toString());
    }

    public static void logError(Throwable error, StringBuilder builder, String tag) {
        Log.e(tag, builder.append(error).toString());
    }

    public static void logWithException(Throwable error, StringBuilder builder, String tag) {
        Log.e(tag, builder.append(error).toString());
    }

    public static void appendThrowableAndLog(Throwable error, StringBuilder builder, String tag) {
        Log.e(tag, builder.append(error).toString());
    }

    public static void log(Throwable error, StringBuilder builder, String tag) {
        Log.e(tag, builder.append(error).toString());
    }

    /**
     * From here to log(String, Object, String, String), each helper logs one String, before +
     * value + after, under the tag, with nulls printed as "null". Example: logWrapped("seat ", 12,
     * " ready", tag) logs "seat 12 ready".
     */
    public static void logWrapped(String before, Object value, String after, String tag) {
        Log.v(tag, before + value + after);
    }

    public static void logParts(String before, Object value, String after, String tag) {
        Log.v(tag, before + value + after);
    }

    public static void logJoined(String before, Object value, String after, String tag) {
        Log.v(tag, before + value + after);
    }

    public static void logEnclosed(String before, Object value, String after, String tag) {
        Log.v(tag, before + value + after);
    }

    public static void logConcat(String before, Object value, String after, String tag) {
        Log.v(tag, before + value + after);
    }

    public static void logConcatenated(String before, Object value, String after, String tag) {
        Log.v(tag, before + value + after);
    }

    public static void log(String before, Object value, String after, String tag) {
        Log.v(tag, before + value + after);
    }

    /**
     * secondValue is the third argument and firstValue the fourth, yet firstValue is printed right
     * after first. logRequest("refId=", ", requestId=", 9, 4, tag) logs "refId=4, requestId=9".
     * When both values are ints, swapping them still compiles and simply swaps the printed ids.
     */
    public static void logRequest(String first, String second, Object secondValue, Object firstValue, String tag) {
        Log.v(tag, first + firstValue + second + secondValue);
    }

    public static void logRefAndRequest(String first, String second, Object secondValue, Object firstValue, String tag) {
        Log.v(tag, first + firstValue + second + secondValue);
    }

    public static void logWithReference(String first, String second, Object secondValue, Object firstValue, String tag) {
        Log.v(tag, first + firstValue + second + secondValue);
    }

    public static void logWithIdAndValue(String first, String second, Object secondValue, Object firstValue, String tag) {
        Log.v(tag, first + firstValue + second + secondValue);
    }

    public static void logIntAndString(String first, String second, Object secondValue, Object firstValue, String tag) {
        Log.v(tag, first + firstValue + second + secondValue);
    }

    public static void logWithId(String first, String second, Object secondValue, Object firstValue, String tag) {
        Log.v(tag, first + firstValue + second + secondValue);
    }

    /**
     * The last of the helpers shaped like logRequest; every one from logRequest to here logs the
     * same line for the same arguments.
     */
    public static void log(String first, String second, Object secondValue, Object firstValue, String tag) {
        Log.v(tag, first + firstValue + second + secondValue);
    }
}
