/*
 * Reads a statsd config stream into a byte array for addConfig.
 */
package util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a statsd config (.pb) whole.
 */
public abstract class ConfigFileReader {
    public static byte[] read(InputStream in) throws IOException {
        // Reads until end of stream and leaves the stream open, so the caller must close it.
        return StreamUtils.readBytes(in);
    }
}
