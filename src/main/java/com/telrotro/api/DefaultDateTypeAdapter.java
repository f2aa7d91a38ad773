/*
 * Gson calls serialize when writing a date and deserialize when reading one. Reading accepts only
 * a JSON primitive and returns the first of the three formats that parses its text, so the order
 * of the attempts decides which format wins.
 */
package com.telrotro.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Public counterpart of Gson's package-private date adapter, set to the API's date pattern
 * "yyyy-MM-dd HH:mm:ss". Dates are written in that pattern; reading tries the pattern in the
 * local and US locales, then ISO 8601 (UTC).
 */
final class DefaultDateTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
    static final String API_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private final DateFormat enUsFormat;
    private final DateFormat localFormat;
    private final DateFormat iso8601Format;

    DefaultDateTypeAdapter() {
        // The US-locale format keeps written dates the same on every device. The default-locale
        // format reads dates the way this device's locale prints them.
        this(new SimpleDateFormat(API_DATE_PATTERN, Locale.US), new SimpleDateFormat(API_DATE_PATTERN));
    }

    private DefaultDateTypeAdapter(DateFormat enUsFormat, DateFormat localFormat) {
        this.enUsFormat = enUsFormat;
        this.localFormat = localFormat;
        this.iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        // To SimpleDateFormat the quoted 'Z' is only literal text, so the UTC time zone set here
        // is what makes a value ending in T08:00:00Z read as 08:00 UTC instead of local time.
        this.iso8601Format.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * The formats are not thread-safe, so they are used under the lock.
     */
    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // The lock is taken on localFormat even though enUsFormat does the work, because
        // deserializeToDate locks the same object. This keeps reads and writes on one instance
        // from overlapping.
        synchronized (localFormat) {
            return new JsonPrimitive(enUsFormat.format(src));
        }
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // Objects and arrays are rejected here. A number primitive passes, is read through
        // getAsString and must then match one of the patterns.
        if (!(json instanceof JsonPrimitive)) {
            throw new JsonParseException("The date should be a string value");
        }
        return deserializeToDate(json);
    }

    private Date deserializeToDate(JsonElement json) {
        synchronized (localFormat) {
            try {
                // Each ParseException falls through to the next format. Only when the ISO attempt
                // also fails is the text reported, as a JsonSyntaxException with that last
                // exception as its cause.
                return localFormat.parse(json.getAsString());
            } catch (ParseException ignored) {
            }
            try {
                return enUsFormat.parse(json.getAsString());
            } catch (ParseException ignored) {
            }
            try {
                return iso8601Format.parse(json.getAsString());
            } catch (ParseException e) {
                throw new JsonSyntaxException(json.getAsString(), e);
            }
        }
    }
}
