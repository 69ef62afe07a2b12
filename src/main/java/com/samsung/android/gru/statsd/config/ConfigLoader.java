/*
 * Reads statsd config bytes from app assets or from a file and turns them into a ConfigInfo. The
 * loader fields hand out Suppliers, and parseConfigInfo pulls the bytes from one, decodes them as
 * UTF-8, parses the JSON with Gson and prunes the result. Read and parse failures are logged and
 * give empty results, and parseConfigInfo then falls back to an empty ConfigInfo.
 */
package com.samsung.android.gru.statsd.config;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.samsung.android.gru.statsd.ConfigFunction;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

import util.StreamUtils;

public class ConfigLoader {
    private static final String TAG = ("Gru-" + ConfigLoader.class.getSimpleName());
    /**
     * Replaceable factory that wraps a File in a byte Supplier; ConfigStore passes its result to
     * parseConfigInfo.
     */
    public static Function<File, Supplier<Optional<byte[]>>> fileLoader = new ConfigFunction(5);
    public static BiFunction<Context, String, Supplier<Optional<byte[]>>> assetLoader = new AssetConfigLoader();

    public static Optional loadFromAssets(Context context, String str) {
        Optional optional;
        // try-with-resources closes the stream; a missing asset surfaces as an IOException and
        // ends as Optional.empty().
        try (InputStream stream = context.getResources().getAssets().open(str)) {
            optional = Optional.ofNullable(StreamUtils.readBytes(stream));
        } catch (IOException e) {
            Log.e(TAG, "Failed to load config info from local: " + str);
            Log.e(TAG, e.getMessage());
            optional = Optional.empty();
        }
        return optional;
    }

    public static Optional loadFromFile(File file) {
        try {
            // A missing file returns empty without logging; only read errors are logged.
            if (file.exists()) {
                try (FileInputStream stream = new FileInputStream(file)) {
                    return Optional.ofNullable(StreamUtils.readBytes(stream));
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to load config info: " + file.getPath());
            Log.e(TAG, e.getMessage());
        }
        return Optional.empty();
    }

    public static StatsdConfigProvider.ConfigInfo parseConfigInfo(Supplier supplier) {
        Optional json = Optional.empty();
        try {
            Optional bytes = (Optional) supplier.get();
            if (bytes.isPresent()) {
                // Bytes are decoded as UTF-8; an absent Optional leaves json empty.
                json = Optional.of(new String((byte[]) bytes.get(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "Failed to decode json bytes");
            Log.e(TAG, e.getMessage());
        }
        Optional parsed = Optional.empty();
        try {
            // Empty input becomes "", for which Gson returns null, so parsed stays empty and the
            // default ConfigInfo below is returned; malformed JSON throws and is caught, with the
            // same result.
            parsed = Optional.ofNullable(new Gson().fromJson((String) json.orElse(""), StatsdConfigProvider.ConfigInfo.class));
            // Drops the entries that ConfigPredicate(1) matches from the parsed list, in place,
            // before it is returned.
            parsed.ifPresent(new ConfigResetAction(0));
        } catch (Exception e) {
            Log.e(TAG, "Failed to construct config infos from json");
            Log.e(TAG, e.getMessage());
        }
        return (StatsdConfigProvider.ConfigInfo) parsed.orElse(new StatsdConfigProvider.ConfigInfo());
    }
}
