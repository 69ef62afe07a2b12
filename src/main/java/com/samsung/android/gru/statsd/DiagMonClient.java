/*
 * Sets up process-wide diagnostic reporting in its constructor and then sends zipped report
 * directories through uploadReport. The constructor builds a configuration with agreement "D",
 * validates it and publishes it to DiagMonState as type 3 only when the agent package is installed
 * and type 2 is not active. After that it installs an uncaught exception logger once per process.
 * uploadReport resolves a config id to its feature's category and passes that to
 * CustomEventReporter, which reads the configuration published here.
 */
package com.samsung.android.gru.statsd;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Optional;

import consent.AgreementState;
import diagmon.DiagMonState;
import diagmon.UncaughtExceptionLogger;
import dma.DmaHelper;
import setup.DiagMonConfiguration;
import update.BooleanFlags;
import util.CommonUtils;

import com.samsung.android.gru.statsd.config.ConfigFeature;
import com.samsung.android.gru.statsd.config.FeatureRegistry;

public final class DiagMonClient {

	public final Context context;

	public DiagMonClient(Context context) {
		this.context = context;

		DiagMonConfiguration config = new DiagMonConfiguration(context);
		config.agreement = "D";

		// With support type 1 the agreement is checked for validity: "S" is mapped to "Y", "Y" and
		// "D" are valid, anything else is invalid. Because agreement is fixed to "D" above, this
		// path always marks it valid.
		if (DmaHelper.getSupportType(context) == 1) {
			AgreementState agree = config.agreementState;

			agree.value = config.agreement;
			if ("S".equals(agree.value)) {
				agree.value = "Y";
			}
			if (!agree.value.isEmpty()) {
				if ("Y".equals(agree.value) || "D".equals(agree.value)) {
					agree.valid = true;
				} else {
					String logMessage = "Wrong agreement : " + config.agreement;
					Log.w(DmaHelper.TAG, logMessage);
					agree.valid = false;
				}
			} else {
				Log.w(DmaHelper.TAG, "Empty agreement");
				agree.valid = false;
			}
		} else if ("D".equals(config.agreement)
				|| "S".equals(config.agreement)) {
			config.agreed = true;
		} else {
			config.agreed = false;
		}

		config.serviceId = "YOUR_SERVICE_ID";

		int versionCode = 0;
		try {
			PackageManager pm = context.getPackageManager();
			String packageName = "com.sec.android.diagmonagent";
			int flag = 0;
			// The version code of the agent package stays 0 when the package is not found, and 0
			// then means the configuration is never published.
			versionCode = pm.getPackageInfo(packageName, flag).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			String message = "DMA Client is not exist";
			CommonUtils.logDebug(message);
		}

		if (versionCode == 0) {
			String message = "It is not supported : NO_DMA";
			Log.w(DmaHelper.TAG, message);
		} else {
			CommonUtils.validateServiceId(context, config.serviceId);
			// A type 2 configuration already in place is kept; otherwise this one replaces any
			// earlier configuration and the type becomes 3.
			if (DiagMonState.configurationType == 2) {
				String message = "You can't use setConfiguration with enableDefaultConfiguration";
				CommonUtils.logWarning(message);
			} else {
				DiagMonState.configuration = config;
				DiagMonState.configurationType = 3;

				String message = "setConfiguration type : "
						+ DiagMonConfigurationType.name(DiagMonState.configurationType);
				CommonUtils.logInfo(message);
				DiagMonState.onConfigured();
			}
		}

		// This block reads the shared configuration, which may come from an earlier call if this
		// one was not published.
		try {
			config = DiagMonState.configuration;
			if (config == null) {
				String message = "UncaughtExceptionLogging can't be enabled because Configuration is null";
				Log.w(DmaHelper.TAG, message);
			} else {
				CommonUtils.validateServiceId(config.context, config.serviceId);
				if (DiagMonState.configurationType == 1) {
					String message = "You first have to call configuration method";
					CommonUtils.logWarning(message);
				} else if (DiagMonState.exceptionLoggingEnabled) {
					String message = "UncaughtExceptionLogging is already enabled";
					CommonUtils.logWarning(message);
				} else {
					DiagMonState.exceptionLoggingEnabled = true;
					// The previous default handler is saved and passed to the logger together with
					// the configuration.
					DiagMonState.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
					Thread.setDefaultUncaughtExceptionHandler(
							new UncaughtExceptionLogger(context, DiagMonState.defaultHandler, DiagMonState.configuration));
				}
			}
		} catch (Exception e) {
			String message = "failed to enableUncaughtExceptionLogging";
			CommonUtils.logDebug(message + e);
		}
	}

	public boolean uploadReport(long configId, String zipFilePath) {
		// The process-wide disabled flag makes every upload return false before any lookup.
		if (BooleanFlags.disabled) return false;

		Optional<ConfigFeature> optionalConfig = FeatureRegistry
				.getInstance(context)
				.findById(configId);

		// An unknown config id leaves the Optional empty, so neither the category lookup nor the
		// reporter runs.
		Optional<String> optionalSummary = optionalConfig.map(new ConfigFunction(0));
		Optional<Boolean> optionalResult = optionalSummary.map(
				new CustomEventReporter(this, configId, zipFilePath));

		// Empty means no matching config, and it becomes false like a rejected report.
		return optionalResult.orElse(false);
	}

}
