/*
 * Converts JSON bytes to an object with Gson and falls back to a supplied value on failure.
 */
package util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

public abstract class ProtoParser {
    /**
     * Parses JSON bytes into the type; empty or malformed bytes give the supplier's value.
     */
    public static Object parse(Class<?> type, Supplier<?> fallback, byte[] bytes) {
        try {
            // The bytes are decoded as UTF-8. Gson returns null for empty or blank input, and that
            // null takes the fallback below.
            Object parsed = new Gson().fromJson(new String(bytes, StandardCharsets.UTF_8), type);
            return parsed != null ? parsed : fallback.get();
        } catch (JsonParseException e) {
            return fallback.get();
        }
    }
}
