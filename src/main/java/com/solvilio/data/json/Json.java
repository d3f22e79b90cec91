/*
 * Builds and caches a single Gson configured for the app's types. It handles TimeZone as its ID
 * string, and Joda DateTime and java.util.Date as ISO-8601 text with a numeric offset.
 * DailyLowPriceResult is left out when writing. getGson creates the instance on its first call and
 * returns the same one after that, and the alias methods and toJson/fromJson all go through it.
 * Reading a Date tries several formats in turn, while writing uses just one.
 */
package com.solvilio.data.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Provides a shared, lazily created {@link Gson} instance.
 */
public class Json {

    /**
     * Public and mutable: a non-null value placed here before the first getGson call is returned
     * as is, without the adapters below.
     */
    public static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            // Lenient mode lets Gson accept some malformed JSON instead of throwing.
            gson = new GsonBuilder().setLenient().registerTypeHierarchyAdapter(TimeZone.class, new JsonDeserializer() {
                @Override
                public final Object deserialize(JsonElement json, Type typeOfT,
                                          JsonDeserializationContext context) {
                    // TimeZone.getTimeZone falls back to GMT for an ID it does not recognize, so a
                    // bad ID is not an error.
                    return TimeZone.getTimeZone(json.getAsJsonPrimitive().getAsString());
                }
            }).registerTypeHierarchyAdapter(TimeZone.class, new JsonSerializer<TimeZone>() {
                @Override
                public final JsonElement serialize(TimeZone timeZone, Type type,
                                                   JsonSerializationContext jsonSerializationContext) {
                    return new JsonPrimitive(timeZone.getID());
                }
            }).registerTypeAdapter(DateTime.class, new JsonDeserializer() {
                @Override
                public final Object deserialize(JsonElement json, Type typeOfT,
                                          JsonDeserializationContext context) {
                    try {
                        // The offset in the text is kept on the result instead of being converted
                        // to the default zone; text with milliseconds fails this pattern and is
                        // retried below.
                        return DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ")
                                .withOffsetParsed()
                                .parseDateTime(json.getAsString());
                    } catch (IllegalArgumentException e) {
                        // If this pattern also fails, its IllegalArgumentException propagates out
                        // of the deserializer.
                        return DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                                .withOffsetParsed()
                                .parseDateTime(json.getAsString());
                    }
                }
            }).registerTypeAdapter(DateTime.class, new JsonSerializer<DateTime>() {
                @Override
                public final JsonElement serialize(DateTime dateTime, Type type,
                                                   JsonSerializationContext jsonSerializationContext) {
                    // Milliseconds are not written, so a DateTime read with fractional seconds
                    // loses them on the way back out.
                    DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");
                    String str = dateTime.toString(fmt);
                    return new JsonPrimitive(str);
                }
            })
                    .registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                        private final DateFormat usDateTimeFormat;
                        private final SimpleDateFormat monthDayYearFormat;
                        private final DateFormat defaultDateTimeFormat;
                        private final SimpleDateFormat utcIsoFormat;
                        private final DateTimeFormatter jodaIsoFormatter;

                        {
                            usDateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.US);
                            // No locale is given, so month names are matched in the device's
                            // default locale.
                            monthDayYearFormat = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss");
                            // Uses the default locale, so the text it accepts differs between
                            // devices; the US variant above gives a fixed fallback.
                            defaultDateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

                            utcIsoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                            // The pattern's Z is a quoted literal, so the zone must be set here
                            // for the time to be read as UTC.
                            utcIsoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                            jodaIsoFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");
                        }

                        // Synchronized because the shared SimpleDateFormat and DateFormat fields
                        // keep parse state and are not thread-safe.
                        @Override
                        public final synchronized Date deserialize(JsonElement json, Type typeOfT,
                                                      JsonDeserializationContext context) {
                            String timestamp = json.getAsString();

                            Date date;
                            try {
                                // First choice is the numeric-offset form the serializers write;
                                // any failure falls through to the next format in order.
                                DateTime dateTime = jodaIsoFormatter.withOffsetParsed().parseDateTime(timestamp);
                                date = dateTime.toDate();
                            } catch (Exception e) {
                                try {
                                    // Try parsing timestamp with alternative date format
                                    date = monthDayYearFormat.parse(timestamp);
                                } catch (Exception e2) {
                                    try {
                                        date = defaultDateTimeFormat.parse(timestamp);
                                    } catch (ParseException e3) {
                                        try {
                                            date = usDateTimeFormat.parse(timestamp);
                                        } catch (ParseException e4) {
                                            try {
                                                // This is the last fallback; when it fails too, the
                                                // whole read fails with a JsonParseException that
                                                // has an empty message.
                                                date = utcIsoFormat.parse(timestamp);
                                            } catch (ParseException e5) {
                                                // Give up
                                                throw new JsonParseException("");
                                            }
                                        }
                                    }
                                }
                            }
                            return date;
                        }
                    })
                    .registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
                        @Override
                        public final JsonElement serialize(Date date, Type type,
                                                           JsonSerializationContext jsonSerializationContext) {
                            // Uses the same pattern as the first parser, so a written Date reads
                            // back on the first attempt, losing only milliseconds.
                            DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");
                            // Printed in the default time zone with its offset, so the instant is
                            // kept even though the wall-clock text depends on the device.
                            String str = fmt.print(date.getTime());
                            return new JsonPrimitive(str);
                        }
                    })
                    .addSerializationExclusionStrategy(new SingleClassExclusionStrategy())
                    .create();
        }
        return gson;
    }

    // The screens ask for the shared instance under these names.

    public static Gson gson() {
        // Every alias returns the one cached instance from getGson.
        return getGson();
    }

    public static Gson get() {
        return getGson();
    }

    public static Gson provideGson() {
        return getGson();
    }

    public static Gson getDefaultGson() {
        return getGson();
    }

    public static String toJson(Object value) {
        return getGson().toJson(value);
    }

    /**
     * Parse errors surface as Gson's exceptions; nothing here catches them.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        return getGson().fromJson(json, type);
    }
}
