/*
 * Holds the current Policy as a process-wide singleton, chosen from two JSON sources: a file
 * bundled in the app assets and a file in the scpm directory. loadPolicy parses both and uses an
 * empty Policy for any that is missing or unreadable. It keeps the one with the higher version.
 * The constructor loads once and getPolicy only returns that cached value. reloadPolicy re-reads
 * both files and then runs a ConfigStoreAction built with the new policy over every registered
 * listener.
 */
package app.statsd;

import android.content.Context;
import android.util.Log;

import app.common.Policy;
import app.common.PolicyJson;
import util.ReportDirs;

import com.samsung.android.gru.statsd.config.ConfigStoreAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

/**
 * Gru policy management class which loads the policy bundled in apk or synchronized from scpm.
 */
public class PolicyStore implements PolicyObservable {

    private static final String TAG = "Gru-" + PolicyStore.class.getSimpleName();

    public static final int DEFAULT_TARGET = TargetUserDetector.TARGET_USER;
    /**
     * Created on the first getInstance call from the application context; later calls reuse it
     * whatever context they pass.
     */
    private static PolicyStore instance = null;
    private final Context context;
    private static final String DIR_NAME = "statsd_policy";
    private static final String FILE_NAME = "policy.json";
    private static final String POLICY_PATH = DIR_NAME + File.separator + FILE_NAME;
    /**
     * A HashSet, so a listener object added twice is kept once, and the notification order is
     * unspecified.
     */
    private final Set<PolicyListener> listeners = new HashSet<>();
    private Policy policy;

    public PolicyStore(Context c) {
        context = c;
        policy = loadPolicy();
    }

    public static PolicyStore getInstance(Context c) {
        if (instance == null) {
            instance = new PolicyStore(c.getApplicationContext());
        }
        return instance;
    }

    /**
     * Load policy file bundled in apk or synchronized from scpm, whichever has the newer version.
     *
     * @return policy object
     */
    public final Policy loadPolicy() {
        // Starts empty, so a failed asset open leaves the bundled side as an empty Policy.
        Optional<?> localPolicy = Optional.empty();
        try (InputStream is = context.getResources().getAssets().open(POLICY_PATH)) {
            localPolicy = Optional.ofNullable(PolicyJson.parse(is));
        } catch (IOException e) {
            Log.e(TAG, "Failed to load policy from local");
            Log.e(TAG, e.getMessage());
        }
        Policy fromLocal = localPolicy
                .map(Policy.class::cast)
                .orElse(new Policy());

        // Load scpm synchronized policy json file
        Policy fromScpm;
        try {
            // getScpmDir may throw IOException, caught below; loadPolicyFromDir catches its own
            // read errors and returns empty instead.
            Optional<?> scpmPolicy = loadPolicyFromDir(ReportDirs.getScpmDir(context));
            fromScpm = scpmPolicy.map(Policy.class::cast)
                    .orElse(new Policy());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            fromScpm = new Policy();
        }

        // In case of scpm policy has newer version, scpm policy is used
        if (fromScpm.version > fromLocal.version) {
            Log.i(TAG, "Policy from scpm is used. Version is " + fromScpm.version);
            return fromScpm;
        }
        Log.i(TAG, "Local policy is used. Version is " + fromLocal.version);
        return fromLocal;
    }

    public final Policy getPolicy() {
        return policy;
    }

    /**
     * Returns empty when policy.json is absent from dir or cannot be read; a null parse result
     * also becomes empty.
     */
    public static Optional<?> loadPolicyFromDir(File dir) {
        try {
            File statsdPolicyFile = new File(dir, FILE_NAME);
            if (statsdPolicyFile.exists()) {
                try (FileInputStream fis = new FileInputStream(statsdPolicyFile)) {
                    return Optional.ofNullable(PolicyJson.parse(fis));
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to load policy from dir: " + dir.getPath());
            Log.e(TAG, e.getMessage());
        }
        return Optional.empty();
    }

    public final void reloadPolicy() {
        Log.i(TAG, "informed policy info is updated");
        policy = loadPolicy();
        // The field is replaced before listeners run, so a listener calling getPolicy sees the new
        // policy.
        listeners.stream().forEach(new ConfigStoreAction(1, policy));
    }

    public final void addListener(PolicyChangeListener listener) {
        this.listeners.add(listener);
    }
}
