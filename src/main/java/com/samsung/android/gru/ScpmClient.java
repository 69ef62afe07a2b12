/*
 * Holds a broadcast receiver for policy pushes. A CLEAR_DATA action only schedules
 * re-registration. Any other action names a policy, which is fetched with the stored token and
 * copied into the files dir when the result code is 1. "StatsdConfig" on a supported build is then
 * unzipped into the report dir, and the config, feature, policy, statsd-config and switch
 * singletons are reloaded in order. Other Statsd names stop after the copy. Every remaining policy
 * reruns the update-block check, which may end in Gru.terminate.
 */
package com.samsung.android.gru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.samsung.android.gru.statsd.FileCleanup;
import com.samsung.android.gru.statsd.StatsdInitializer;
import com.samsung.android.gru.statsd.config.ConfigStore;
import com.samsung.android.gru.statsd.config.FeatureRegistry;

import compat.PolicyClient;

import update.BooleanFlags;
import update.PushRegistrar;
import update.ReregisterTask;
import update.SystemUpdateChecker;

import app.statsd.PolicyStore;
import app.statsd.StatsdConfigManager;
import app.statsd.SwitchPolicyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import util.PrefUtils;
import util.ReportDirs;
import util.ZipUtils;

import scpm.ScpmLogger;
import scpm.ScpmPolicyClient;

import policy.PolicyResult;

/**
 * The outer class has no members of its own; only the nested receiver does any work.
 */
public class ScpmClient {
    /**
     * Handles SCPM policy broadcasts. It fetches the named policy, stores it under the files dir, then
     * either reloads statsd config or reruns the update-block check.
     */
    public static class ScpmReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Every action, CLEAR_DATA included, is logged before any branching.
            Log.i(PushRegistrar.TAG, "receive broadcast message " + action);
            if ("com.samsung.android.scpm.policy.CLEAR_DATA".equals(action)) {
                // CLEAR_DATA only schedules work 60 seconds later on a new single-thread executor, shut
                // down once that work has run; no policy is fetched.
                ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
                // ReregisterTask gets the receiver's context and runs on the new executor's single
                // thread.
                executor.schedule(new ReregisterTask(2, context), 60L, TimeUnit.SECONDS);
                // shutdown is called at once. The delayed task still runs, because a scheduled
                // executor keeps pending delayed tasks after shutdown by default, while it refuses
                // new ones.
                executor.shutdown();
                return;
            }
            // The policy name is the last dot-separated segment of the action
            String policyName = action.substring(action.lastIndexOf('.') + 1);
            // The stored token goes to openPolicyFile and also, inside the bundle, to the
            // getStatus or getLastError call.
            String token = PrefUtils.getString(context, "token");
            boolean updated = false;
            PolicyClient policyClient = new ScpmPolicyClient(context, 0);
            ScpmLogger.info(policyClient.tag, "getData : " + policyName);
            String clientTag = policyClient.tag;
            String message = "getData : " + policyName;
            // When ScpmLogger.debugEnabled is set, the same text is also written at debug level,
            // tagged with the library prefix joined to the client tag.
            if (ScpmLogger.debugEnabled && message != null) {
                Log.d("[SCPMLIB_1.0.0]" + clientTag, message);
            }
            PolicyResult policy;
            try {
                ParcelFileDescriptor descriptor = policyClient.openPolicyFile(token, policyName);
                Bundle bundle = new Bundle();
                bundle.putString("token", token);
                // A null descriptor yields a result built from getLastError; otherwise the result
                // comes from getStatus with the descriptor. Any exception becomes an error result.
                if (descriptor == null) {
                    Bundle lastError = policyClient.call("getLastError", policyClient.context.getPackageName(), bundle);
                    ScpmLogger.error(policyClient.tag,
                            "cannot get new policy : " + lastError.getInt("rcode") + ", " + lastError.getString("rmsg"));
                    policy = PrefUtils.toPolicyResult(lastError, null);
                } else {
                    policy = PrefUtils.toPolicyResult(policyClient.call("getStatus", policyClient.context.getPackageName(), bundle), descriptor);
                }
            } catch (Exception e) {
                ScpmLogger.error(policyClient.tag, "cannot get new policy : " + e.getMessage());
                policy = PrefUtils.toErrorResult(e);
            }
            // policy is assigned on every path through the try and catch, so its code can always
            // be read here.
            int code = policy.code;
            String logTag = PushRegistrar.TAG;
            // Code 1 means a new file. Codes 0 and 2 only log, and any other code falls through with
            // updated left false.
            if (code == 0) {
                Log.i(logTag, "Already update.");
            } else if (code == 2) {
                Log.i(logTag, "Update fails.");
            } else if (code == 1) {
                ParcelFileDescriptor parcelFileDescriptor = policy.descriptor;
                if (parcelFileDescriptor != null) {
                    // The file is named after the policy and replaces any earlier copy.
                    String path = context.getFilesDir() + "/" + policyName;
                    // Example: policy "StatsdConfig" lands at filesDir/StatsdConfig, the same path
                    // the Statsd branch rebuilds with File.separator.
                    File file = new File(path);
                    // Try-with-resources closes the input stream. The ParcelFileDescriptor is
                    // closed separately after the copy attempt.
                    try (FileInputStream fileInputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor())) {
                        // updated becomes true only after the whole stream has been copied. A
                        // failed copy leaves it false, so nothing below runs.
                        Files.copy(fileInputStream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        updated = true;
                    } catch (IOException e) {
                        Log.e(ZipUtils.TAG, "writeFile exception " + e.getMessage());
                    }
                } else {
                    Log.e(logTag, "Cannot update.");
                }
                // The descriptor is closed after the copy attempt. Close errors are only printed.
                if (parcelFileDescriptor != null) {
                    try {
                        parcelFileDescriptor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // True here only for result code 1 with a non-null descriptor and a successful copy.
            if (updated) {
                // Statsd-prefixed policies never reach the update check or terminate. Only
                // "StatsdConfig" on supported builds is unpacked.
                if (policyName.startsWith("Statsd")) {
                    if (BooleanFlags.TRUE_FLAG && StatsdInitializer.isSupportedBuild() && "StatsdConfig".equals(policyName)) {
                        try {
                            // The report dir is cleared, the zip is extracted into it, then the zip is
                            // deleted. On IOException the remaining file steps are skipped, but the
                            // reloads below still run.
                            FileCleanup.clearDirectory(ReportDirs.getReportDir(context));
                            File configFile = new File(context.getFilesDir() + File.separator + policyName);
                            ZipUtils.unzip(configFile, ReportDirs.getReportDir(context));
                            FileCleanup.deleteFile(configFile);
                        } catch (IOException e) {
                            Log.e(StatsdInitializer.TAG, "Failed to unzip : " + e.getMessage());
                        }
                        // ConfigStore is cleared before loadFeatures because FeatureRegistry reads
                        // ConfigStore as one of its providers.
                        ConfigStore.getInstance(context).clearPending();
                        FeatureRegistry.getInstance(context).loadFeatures();
                        // Built before the reload, so that its policy listener clears the saved states.
                        SwitchPolicyManager switchPolicyManager = SwitchPolicyManager.getInstance(context);
                        // PolicyStore and StatsdConfigManager refresh after the features are
                        // reloaded, and the switch policy is applied last.
                        PolicyStore.getInstance(context).reloadPolicy();
                        StatsdConfigManager.getInstance(context).refresh();
                        switchPolicyManager.applySwitchPolicy();
                        return;
                    }
                    // Other Statsd names, and StatsdConfig on an unsupported build, keep the
                    // copied file and reload nothing.
                    return;
                }
                // Other policies repeat the lazy-boot check: exit is attempted only when no update
                // block applied.
                SystemUpdateChecker systemUpdateChecker = new SystemUpdateChecker(context);
                // version_name is reset to an empty string before the check runs.
                PrefUtils.putString(context, "version_name", "");
                if (systemUpdateChecker.applyUpdateBlock(1)) {
                    systemUpdateChecker.markNotified();
                } else {
                    Gru.terminate(context);
                }
            }
        }
    }
}
