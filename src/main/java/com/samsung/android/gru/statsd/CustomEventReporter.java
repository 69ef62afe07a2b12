/*
 * Builds a custom event for DiagMonClient and hands it to a single worker thread for sending. The
 * event carries the config id, the zipped report directory path and the category string as its
 * description. It reads the shared DiagMonState and refuses to queue the event when no
 * configuration exists or when configuration type 2 is active.
 */
package com.samsung.android.gru.statsd;

import android.text.TextUtils;
import android.util.Log;

import diagmon.DiagMonState;
import dma.DmaHelper;
import event.CustomEventData;
import event.CustomEventTask;
import setup.DiagMonConfiguration;
import util.CommonUtils;

import java.util.function.Function;

/**
 * Turns its input string, the config's category, into a Boolean saying whether a custom event
 * report was queued. True means only that the task was submitted, not that it finished.
 */
public final class CustomEventReporter implements Function {
    public final DiagMonClient client;
    public final long eventId;
    public final String filePath;

    public CustomEventReporter(DiagMonClient client, long eventId, String filePath) {
        this.client = client;
        this.eventId = eventId;
        this.filePath = filePath;
    }

    @Override
    public Object apply(Object o) {
        String category = (String) o;

        // Stays true unless one of the configuration checks below rejects the request.
        boolean result = true;
        CustomEventData customData = new CustomEventData(this.client.context, 1);
        String eventIdString = Long.toString(this.eventId);

        // The event id is copied into the data when the support type is not 1, when the id is
        // empty, or when it has no "/"; only a support type 1 id that contains "/" is left out and
        // logged.
        if (DmaHelper.getSupportType(customData.context) != 1 || TextUtils.isEmpty(eventIdString) || !eventIdString.contains("/")) {
            customData.eventId = eventIdString;
        } else {
            String message = "delimiter is included : " + eventIdString;
            CommonUtils.logWarning(message);
        }

        customData.reportPath = this.filePath;
        customData.description = category;

        String TAG = DmaHelper.TAG;
        Log.i(TAG, "Request CustomEventReport");

        // The configuration is read from process-wide state that the DiagMonClient constructor may
        // fill.
        DiagMonConfiguration config = DiagMonState.configuration;
        if (config == null) {
            Log.w(TAG, "You first have to create DiagMonConfiguration");
            Log.w(TAG, "CustomEventReport is aborted");
            result = false;
        } else {
            CommonUtils.validateServiceId(config.context, config.serviceId);
            // Configuration type 2 rules out custom events, so the request ends as false without
            // queuing anything.
            if (DiagMonState.configurationType == 2) {
                String message = "You can't use customEventReport with enableDefaultConfiguration";
                CommonUtils.logWarning(message);
                result = false;
            } else {
                // The shared executor is created lazily on first use; this check-then-create is
                // not synchronized.
                if (SingletonExecutor.instance == null) {
                    SingletonExecutor.instance = new SingletonExecutor();
                }

                SingletonExecutor executor = SingletonExecutor.instance;
                CustomEventTask customEventRunnable =
                        new CustomEventTask(DiagMonState.configuration, DiagMonState.sender, customData);

                // Submission returns at once and true is returned no matter whether the task later
                // succeeds.
                SingletonExecutor.executor.submit(
                        new QueuedTask(10, executor, customEventRunnable));
            }
        }

        return result;
    }
}
