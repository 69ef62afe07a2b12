/*
 * Stream helper that reads a whole stream.
 */
package util;

import java.io.IOException;
import java.io.InputStream;

public abstract class StreamUtils {
    public static byte[] readBytes(InputStream in) throws IOException {
        // Reads up to the end of the stream and does not close it.
        return in.readAllBytes();
    }
}
