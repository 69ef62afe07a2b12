/*
 * Moves saved report files into the sent directory and, when the upload policy allows, hands them
 * to transitReports for the rest of the process. transitReports zips the files together with a
 * system dump, deletes the originals, prunes statsd_reports and passes the zip's directory to
 * DiagMonClient for upload. The last upload time is kept in a preference that
 * UploadPolicy.isUploadDue reads on the next call.
 */
package com.samsung.android.gru.statsd;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import filter.ReportFileFilter;
import stats.UploadPolicy;
import util.CommonUtils;
import util.ReportDirs;

public abstract class StatsReportUploader {
    public static final String TAG = "Gru-" + StatsReportUploader.class.getSimpleName();

    /**
     * Writes each input file as a flat zip entry named by its file name alone, so two inputs with
     * the same name make ZipOutputStream throw ZipException; an empty array gives a zip with no
     * entries.
     */
    public static void zipFiles(File[] inputFiles, File outputFile) throws IOException {
        int BUFFER_SIZE = 4096;

        try (FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
             ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(fileOutputStream))) {

            byte[] buffer = new byte[BUFFER_SIZE];

            for (File inputFile : inputFiles) {
                try (FileInputStream fileInputStream = new FileInputStream(inputFile);
                     BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream, BUFFER_SIZE)) {

                    ZipEntry zipEntry = new ZipEntry(inputFile.getName());
                    zipOutputStream.putNextEntry(zipEntry);

                    int count;
                    // read returns -1 at end of file; each chunk holds up to 4096 bytes and only
                    // count bytes are written.
                    while ((count = bufferedInputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                        zipOutputStream.write(buffer, 0, count);
                    }
                }
            }
        }

        // The message is logged only after the streams are closed, so it is reached only when the
        // zip was fully written.
        String message = "Reports packed : " + outputFile.getName();
        Log.i(TAG, message);
    }

    public static void transitReports(Context context, File[] files, long configId, long timestamp) {
        String failedUploadMsg = "Failed to upload reports.";

        try {
            SystemDumpPacker systemDumpPacker = new SystemDumpPacker(context);
            // The system dump is built from the same reports and added as one more zip entry.
            File dumpedFile = systemDumpPacker.pack(files);

            ArrayList<File> fileList = new ArrayList<>(Arrays.asList(files));
            fileList.add(dumpedFile);
            File[] packedFiles = fileList.toArray(new File[fileList.size()]);

            // Both the directory and the zip name use the same timestamp and config id, so for
            // timestamp 5000 and config 42 the zip is named "5000_42.zip".
            String dirName = ReportDirs.reportPrefix + "_" + timestamp + "_" + configId;
            File dirToCompress = ReportDirs.getDir(context, dirName);
            File outputFile = new File(dirToCompress, timestamp + "_" + configId + ".zip");
            zipFiles(packedFiles, outputFile);

            String deleteMsg1 = "Delete file : ";
            String deleteMsg2 = "Can't delete file : ";
            // Only the input reports are deleted after zipping; a failed delete is logged and the
            // loop goes on.
            for (File fileToDelete : files) {
                boolean isDeleted = fileToDelete.delete();
                if (isDeleted) {
                    String message = deleteMsg1 + fileToDelete.getName();
                    Log.d(FileCleanup.TAG, message);
                } else {
                    String message = deleteMsg2 + fileToDelete.getName();
                    Log.d(FileCleanup.TAG, message);
                }
            }

            File statsdReportsDir = ReportDirs.getDir(context, "statsd_reports");
            long currentTime = System.currentTimeMillis();

            File[] reportDirs = statsdReportsDir.listFiles();
            // Plain files directly under statsd_reports are deleted at once; subdirectories are
            // removed only when their last modification is at least MAX_AGE_MILLIS old.
            if (reportDirs != null && reportDirs.length > 0) {
                for (File reportDir : reportDirs) {
                    if (!reportDir.isDirectory()) {
                        FileCleanup.deleteFile(reportDir);
                    } else {
                        long diff = currentTime - reportDir.lastModified();
                        if (diff >= FileCleanup.MAX_AGE_MILLIS) {
                            FileCleanup.deleteRecursively(reportDir);
                        }
                    }
                }
            }

            // The upload gets the directory path rather than the zip path, and a false result is
            // only logged.
            DiagMonClient diagMonClient = new DiagMonClient(context);
            boolean isSuccess = diagMonClient.uploadReport(configId, dirToCompress.getPath());
            if (!isSuccess) {
                Log.e(TAG, failedUploadMsg);
            }
        } catch (IOException e) {
            String message = "Failed to transit reports.";
            Log.e(TAG, message);
            e.printStackTrace();
        }
    }

    public static void uploadReports(Context context, long configId) {
        long timeInMillis = System.currentTimeMillis();

        try {
            ReportFileFilter reportFilter = new ReportFileFilter(1);
            File reportsDir = ReportDirs.getDir(context, "statsd_reports");
            // listFiles returns null if the directory cannot be listed, and then nothing happens.
            File[] reportFiles = reportsDir.listFiles(reportFilter);

            if (reportFiles != null && reportFiles.length > 0) {
                for (File reportFile : reportFiles) {
                    // REPLACE_EXISTING overwrites a sent report with the same name; an IOException
                    // here stops the remaining moves and skips the upload.
                    Files.move(reportFile.toPath(), new File(
                            ReportDirs.getDir(context, ReportDirs.sentDir), reportFile.getName()).toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
                }

                File sentReportsDir = ReportDirs.getDir(context, ReportDirs.sentDir);
                // The sent directory can also hold reports moved on earlier calls that were not
                // yet uploaded, and those are sent together with the new ones.
                File[] sentReports = sentReportsDir.listFiles(reportFilter);

                // Upload happens when the interval since the last upload is due or enough reports
                // have built up; otherwise the reports wait in the sent directory.
                if (UploadPolicy.isUploadDue(context, timeInMillis) || UploadPolicy.hasEnoughReports(sentReports)) {
                    transitReports(context, sentReports, configId, timeInMillis);
                    // The upload time is recorded when transitReports returns, which happens even
                    // after it has logged an internal failure.
                    CommonUtils.putPreference(context, "last_upload_time", Long.toString(timeInMillis));
                } else {
                    Log.i(TAG, "The report has been saved, but do not upload it yet.");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
