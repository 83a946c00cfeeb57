// Stand-in for the app framework com.nd.up91.core (not available): Gson adapter for Microsoft JSON
// dates "/Date(1400000000000+0800)/" (milliseconds since the epoch, optional zone offset).
package com.nd.up91.core.util.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MSStyleDateSerializer implements JsonSerializer<Date>, JsonDeserializer<Date> {

    private static final Pattern MS_DATE = Pattern.compile("/?Date\\((-?\\d+)([+-]\\d{4})?\\)/?");

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            return JsonNull.INSTANCE;
        }
        int offset = TimeZone.getDefault().getOffset(src.getTime()) / 60000;
        char sign = offset < 0 ? '-' : '+';
        offset = Math.abs(offset);
        String zone = String.format("%c%02d%02d", sign, offset / 60, offset % 60);
        return new JsonPrimitive("/Date(" + src.getTime() + zone + ")/");
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()) {
            return new Date(json.getAsLong());
        }
        String text = json.getAsString().trim();
        if (text.length() == 0) {
            return null;
        }
        Matcher m = MS_DATE.matcher(text);
        if (m.find()) {
            // The milliseconds are UTC already; the zone only tells the writer's local offset.
            return new Date(Long.parseLong(m.group(1)));
        }
        try {
            return new Date(Long.parseLong(text));
        } catch (NumberFormatException e) {
            throw new JsonParseException("Not a /Date(ms)/ value: " + text, e);
        }
    }
}
