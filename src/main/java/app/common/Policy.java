/*
 * Plain data holder for a parsed policy: a version, lists of enabled apps and models, and
 * per-user-type sampling ratios and enabled config names.
 */
package app.common;

import java.util.ArrayList;
import java.util.List;

import util.DefaultValues;

/**
 * The statsd policy (statsd_policy/policy.json): per target user, the sampling ratio in percent and
 * the enabled config names.
 */
public class Policy extends DefaultValues {
    public int version;
    /**
     * The lists and nested holders start as empty instances, so an object built with no data reads
     * as empty rather than null.
     */
    public List<String> enabledApps = new ArrayList<>();
    public List<String> enabledModels = new ArrayList<>();
    public SamplingRatio samplingRatio = new SamplingRatio();
    public EnabledConfigs enabledConfigs = new EnabledConfigs();

    public static class SamplingRatio {
        public double user;
        public double userTrial;
        public double userBeta;
    }

    public static class EnabledConfigs {
        public List<String> user = new ArrayList<>();
        public List<String> userTrial = new ArrayList<>();
        public List<String> userBeta = new ArrayList<>();
    }
}
