/*
 * Chooses between config files bundled in assets and files in the ReportDirs config directory,
 * then serves statsd config bytes from whichever source won. loadConfigInfo compares the versions
 * in each side's configInfo.json and records the winner in useLocal, and loadConfig reads name
 * plus ".pb" from that same source. Call loadConfigInfo first: until then useLocal is false, and
 * loadConfig reads from the directory.
 */
package com.samsung.android.gru.statsd.config;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;
import java.util.function.Supplier;

import util.ConfigFileReader;
import util.ReportDirs;

public class LocalConfigSource implements StatsdConfigProvider {
    private static final String TAG = "Gru-" + LocalConfigSource.class.getSimpleName();

    public static final String CONFIG_DIR = "statsd_config";
    private static final String CONFIG_INFO_FILE = "configInfo.json";
    private static final String CONFIG_INFO_PATH = CONFIG_DIR + File.separator + CONFIG_INFO_FILE;
    private static final String CONFIG_EXTENSION = ".pb";
    /**
     * Set only by loadConfigInfo; true selects assets.
     */
    private boolean useLocal;
    private Context context;

    public LocalConfigSource(Context context) {
        this.context = context;
    }

    @Override
    public final Optional<byte[]> loadConfig(String name) {
        // For example, the name "foo" is read as "foo.pb".
        String configFileName = name + CONFIG_EXTENSION;
        if (useLocal) {
            // Local config
            try (InputStream stream =
                    this.context
                            .getResources()
                            .getAssets()
                            .open(CONFIG_DIR + File.separator + configFileName)) {
                Log.i(TAG, "Use local stats config : " + configFileName);
                // A null result from ConfigFileReader becomes an empty Optional, and
                // try-with-resources closes the asset stream on every path.
                return Optional.ofNullable(ConfigFileReader.read(stream));
            } catch (IOException e) {
                Log.e(TAG, "Failed to load config from local: " + name);
                Log.e(TAG, e.getMessage());
                return Optional.empty();
            }
        } else {
            // Remote config
            try {
                File file = new File(ReportDirs.getConfigDir(this.context), configFileName);
                // A missing file returns an empty Optional without any log.
                if (file.exists()) {
                    try (FileInputStream stream = new FileInputStream(file)) {
                        return Optional.ofNullable(ConfigFileReader.read(stream));
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "Failed to load config from scpm");
                Log.e(TAG, e.getMessage());
            }
            return Optional.empty();
        }
    }

    @Override
    public final ConfigInfo loadConfigInfo() {
        ConfigInfo localConfigInfo = new ConfigInfo();
        ConfigInfo remoteConfigInfo = new ConfigInfo();
        // The local side is parsed before the remote one, so an IOException while reading the
        // local side also skips the remote one and leaves both at the version 0 of a fresh
        // ConfigInfo.
        try {
            File configInfoFile = new File(ReportDirs.getConfigDir(this.context), CONFIG_INFO_FILE);
            Supplier<Optional<byte[]>> remoteConfigSource =
                    ConfigLoader.fileLoader.apply(configInfoFile);
            localConfigInfo =
                    ConfigLoader.parseConfigInfo(ConfigLoader.assetLoader.apply(
                            this.context, CONFIG_INFO_PATH));
            remoteConfigInfo = ConfigLoader.parseConfigInfo(remoteConfigSource);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
        StatsdConfigProvider.ConfigInfo winnerConfigInfo;
        // The remote side wins only when it is strictly newer: local 5 and remote 5 keep local,
        // while remote 6 switches to the directory. If both reads fail, both versions are 0 and
        // local is chosen.
        if (remoteConfigInfo.version > localConfigInfo.version) {
            winnerConfigInfo = remoteConfigInfo;
            Log.i(TAG, "Configinfo from scpm is used. Version is " + remoteConfigInfo.version);
            this.useLocal = false;
        } else {
            winnerConfigInfo = localConfigInfo;
            Log.i(TAG, "Configinfo from local is used. Version is " + localConfigInfo.version);
            this.useLocal = true;
        }
        return winnerConfigInfo;
    }
}
