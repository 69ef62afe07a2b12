/*
 * Reads a whole stream into bytes, hands them to ProtoParser with the target class, and casts
 * whatever comes back.
 */
package app.common;

import java.io.IOException;
import java.io.InputStream;

import util.ProtoParser;
import util.StreamUtils;

public abstract class PolicyJson {
    /**
     * Null when the JSON is empty or malformed.
     */
    public static Policy parse(InputStream in) throws IOException {
        return parse(in, Policy.class);
    }

    public static <T> T parse(InputStream in, Class<T> type) throws IOException {
        // The cast throws ClassCastException if the parser returns an object of another type.
        return type.cast(ProtoParser.parse(type, () -> null, StreamUtils.readBytes(in)));
    }
}
