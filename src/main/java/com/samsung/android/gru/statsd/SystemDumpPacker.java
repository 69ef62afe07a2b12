/*
 * Writes a small text file into the cache dir holding the build model, fingerprint, SDK level and
 * current time. It then adds one line per given report with its name and byte length, and returns
 * that file.
 */
package com.samsung.android.gru.statsd;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes the system dump that goes into an upload beside the reports: the build and the reports
 * it comes with.
 */
public final class SystemDumpPacker {
    private final Context context;

    public SystemDumpPacker(Context context) {
        this.context = context;
    }

    public File pack(File[] reports) throws IOException {
        // The fixed name means each call overwrites the previous dump.
        File dump = new File(context.getCacheDir(), "system_dump.txt");
        try (FileWriter writer = new FileWriter(dump)) {
            writer.write("model=" + Build.MODEL + "\nfingerprint=" + Build.FINGERPRINT
                    + "\nsdk=" + Build.VERSION.SDK_INT + "\ntime=" + System.currentTimeMillis() + "\n");
            for (File report : reports) {
                // Example line: "report=a.pb 2048". A file that does not exist reports length 0.
                writer.write("report=" + report.getName() + " " + report.length() + "\n");
            }
        }
        return dump;
    }
}
