/*
 * Decides whether this device takes part in collection. updateSampling reads the sampling ratio
 * for the current target user from PolicyStore's policy and applies a model check for the plain
 * user group. It then compares the tracking id modulo one million with a threshold derived from
 * the ratio, and caches the outcome in sampled for isSampled. The result changes only when
 * updateSampling runs again, as it does in the constructor and in StatsdConfigManager.refresh.
 */
package app.statsd;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import app.common.DeviceIds;
import app.common.Policy;

import com.samsung.android.gru.statsd.config.MissingEntryPredicate;

import java.math.BigInteger;
import java.util.Collection;

public class SamplingGate {

    private final static String TAG = "Gru-" + SamplingGate.class.getSimpleName();
    /**
     * Tracking ids are spread over buckets 0 to 999999, so ratios resolve to one millionth.
     */
    private final static long SAMPLING_DENOMINATOR = 1_000_000;
    private static SamplingGate instance = null;

    private final Context context;
    private final String deviceModel;
    private final PolicyStore policyStore;
    private final TargetUserDetector targetUser;
    private boolean sampled = false;

    public SamplingGate(Context c, String model) {
        this.context = c;
        this.deviceModel = model;
        this.policyStore = PolicyStore.getInstance(c);
        this.targetUser = TargetUserDetector.getInstance(c);
        updateSampling();
    }

    public static boolean modelStartsWith(SamplingGate gate, String prefix) {
        return gate.deviceModel.startsWith(prefix);
    }

    public static SamplingGate getInstance(Context c) {
        if (instance == null) {
            instance = new SamplingGate(c.getApplicationContext(), Build.MODEL);
        }
        return instance;
    }

    public final boolean isSampled() {
        return this.sampled;
    }

    /**
     * The ratio is a percentage, given the division by 100 in updateSampling. Any other group,
     * including non-consent, gets 0, which leaves the device unsampled.
     */
    public final double getSamplingRatio() {
        Policy policy = policyStore.getPolicy();
        switch (targetUser.getTargetUser()) {
            case TargetUserDetector.TARGET_USER: {
                return policy.samplingRatio.user;
            }
            case TargetUserDetector.TARGET_TRIAL: {
                return policy.samplingRatio.userTrial;
            }
            case TargetUserDetector.TARGET_BETA: {
                return policy.samplingRatio.userBeta;
            }
            default: {
                return 0.0;
            }
        }
    }

    public final void updateSampling() {
        // Sampling ratio
        double samplingRatio = getSamplingRatio();

        if (samplingRatio == 0.0) {
            sampled = false;
            return;
        }

        // In case of target user, allowed model gate is applied.
        Collection<String> enabledModels = policyStore.getPolicy().enabledModels;
        // Only the plain user group is checked against enabledModels; trial and beta devices pass
        // regardless.
        boolean isModelEnabled = targetUser.getTargetUser() != TargetUserDetector.TARGET_USER
                || enabledModels.stream().anyMatch(new MissingEntryPredicate(1, this));

        if (isModelEnabled) {
            Log.i(TAG, deviceModel + " is in enabled models");
        } else {
            Log.i(TAG, deviceModel + " is not in enabled models");
            sampled = false;
            return;
        }

        // Calculation of sampling devices using tracking id.
        // Using the modulo value, we can check/filter tracking id easily by comparison integer.
        BigInteger trackingId;
        try {
            String trackingIdStr = DeviceIds.getTrackingId(context);
            // Parsed in base 10; a non-numeric id throws NumberFormatException and leaves the
            // device unsampled.
            trackingId = new BigInteger(trackingIdStr, 10);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Failed to parse trackingId: " + e.getMessage());
            sampled = false;
            return;
        }
        // Example: tracking id 123456789012 gives classification 789012.
        int classification = trackingId.mod(BigInteger.valueOf(SAMPLING_DENOMINATOR)).intValue();
        // Example: a ratio of 5.0 gives 1000000 * 5.0 / 100 = 50000, so classifications 0 to 49999
        // are sampled; a ratio of 100 gives 1000000 and selects every device. The cast to int
        // truncates any fraction.
        int threshold = (int) (SAMPLING_DENOMINATOR * samplingRatio / 100);

        if (classification < threshold) {
            Log.i(TAG, "Tracking id:" + trackingId + " is selected as a sampling device. "
                    + "Classification:" + classification + ","
                    + "Sampling ratio:" + threshold + "/" + SAMPLING_DENOMINATOR);
            sampled = true;
        } else {
            Log.i(TAG, "Tracking id:" + trackingId + " is not selected as a sampling device. "
                    + "Classification:" + classification + ","
                    + "Sampling ratio:" + threshold + "/" + SAMPLING_DENOMINATOR);
            sampled = false;
        }
    }
}
