/*
 * Extracts a zip file into a folder, creating folders as needed and overwriting files that already
 * exist.
 */
package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class ZipUtils {
    public static final String TAG = "Gru-" + ZipUtils.class.getSimpleName();

    public static void unzip(File zipFile, File targetDir) throws IOException {
        // try-with-resources closes the zip stream, and with it the file stream, even when a copy
        // fails.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                // Each entry name is resolved against targetDir as a relative path.
                File file = new File(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parents are created here too, because a file entry may come before the entry for
                // its folder, or with no folder entry at all.
                file.getParentFile().mkdirs();
                // Copies only the current entry's bytes, because the zip stream signals end of
                // data at the entry boundary. REPLACE_EXISTING overwrites earlier contents.
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
