/*
 * Robolectric tests follow statsd configs from policy to report upload. A policy JSON written to
 * the SCPM dir, or pushed as a zip through the policy service, decides which feature configs are
 * enabled. The lazy-boot broadcast sends those configs to ShadowStatsManager, and fetch or alert
 * intents then drive the report and app-memory paths. setUp gives every test a started, supported
 * app with model SM-S911B, which matches the "SM-" prefix the policy helper enables. Tests needing
 * state read afresh build new PolicyStore, RuntimeConfigStore or SamplingGate objects instead of
 * using getInstance.
 */
package com.samsung.android.gru.statsd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatsLog;
import org.robolectric.shadows.ShadowStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.common.DeviceIds;
import app.statsd.PolicyStore;
import app.statsd.RuntimeConfigStore;
import app.statsd.SamplingGate;
import app.statsd.TargetUserDetector;
import app.switches.SwitchStateStore;
import host.DiagMonAgent;
import host.Host;
import host.PolicyServiceProvider;
import host.StatsdStandIn;
import stats.UploadPolicy;
import util.ReportDirs;

@RunWith(RobolectricTestRunner.class)
public class StatsdPipelineTest {
    /**
     * Config keys of the jank, latency and generic features; they key statsd config data, fetch
     * operations and the "fetch_event_" setting.
     */
    private static final long JANK = 83680001;
    private static final long LATENCY = 83680002;
    private static final long GENERIC = 83680003;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.start();
        Host.supportedDevice(app);
        ShadowBuild.setModel("SM-S911B");
    }

    /** A policy that samples every user device, with the given configs enabled for users. */
    private static String policy(int version, String userConfigs) {
        // The version lets tests order pushed policies against the bundled one. userBeta always
        // enables generic, and jankDefault frameMissed 5 ends up as preference default_frameMissed
        // "5".
        return "{\"version\": " + version + ", \"enabledModels\": [\"SM-\"],"
                + " \"samplingRatio\": {\"user\": 100, \"userTrial\": 100, \"userBeta\": 100},"
                + " \"enabledConfigs\": {\"user\": [" + userConfigs + "], \"userBeta\": [\"generic\"]},"
                + " \"jankDefault\": {\"frameMissed\": 5}}";
    }

    private void pushedPolicy(String json) throws Exception {
        Files.writeString(new File(ReportDirs.getScpmDir(app), "policy.json").toPath(), json);
    }

    /**
     * Only a non-empty byte array counts as present.
     */
    private static boolean inStatsd(long key) {
        return ShadowStatsManager.getConfigData(key).length > 0;
    }

    private void lazyBoot() {
        Host.broadcast(app, "com.samsung.intent.action.LAZY_BOOT_COMPLETE");
    }

    @Test
    public void setUpPushesEnabledConfigsToStatsd() throws Exception {
        pushedPolicy(policy(2, "\"jank\", \"generic\""));
        lazyBoot();
        // Jank goes in with the exact bytes of its bundled asset, gets a fetch operation and a
        // "fetch_event_" setting of "true". Generic gets the only broadcast subscriber instead.
        // Latency, which is not enabled, gets nothing, and its switch is never written.
        assertArrayEquals(app.getAssets().open("statsd_config/jank.pb").readAllBytes(), ShadowStatsManager.getConfigData(JANK));
        assertTrue(inStatsd(GENERIC));
        assertFalse(inStatsd(LATENCY));
        assertNotNull(StatsdStandIn.getFetchOperation(JANK));
        assertNull(StatsdStandIn.getFetchOperation(LATENCY));
        assertEquals("true", Settings.Global.getString(app.getContentResolver(), "fetch_event_" + JANK));
        Set<Long> subscribed = new HashSet<>();
        ShadowStatsManager.getBroadcastSubscriberMap().keySet().forEach(k -> subscribed.add(k.getKey()));
        assertEquals(Collections.singleton(GENERIC), subscribed);
        android.content.SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", 0);
        assertEquals("5", prefs.getString("default_frameMissed", null));
        assertTrue(prefs.getBoolean("switch_jank", false));
        assertFalse(prefs.contains("switch_latency"));
    }

    @Test
    public void secondBootKeepsSwitchStatesAndResetsDeviceConfig() throws Exception {
        pushedPolicy(policy(2, "\"jank\""));
        lazyBoot();
        // Clearing the log between boots means the assertions below see only the second boot's
        // messages.
        ShadowLog.clear();
        lazyBoot();
        assertTrue(ShadowLog.getLogsForTag("Gru-SwitchPolicyManager").stream().anyMatch(l -> l.msg.contains("already reflected")));
        assertTrue(ShadowLog.getLogsForTag("Gru-DeviceConfigReset").stream().anyMatch(l -> l.msg.contains("Reset device config")));
        assertTrue(inStatsd(JANK));
    }

    /** The policy service pushes a StatsdConfig zip that adds the config "memory" and enables it. */
    private void pushConfigZip() throws Exception {
        // Zip layout: configInfo.json registers id 83680010 under the name memory, memory.pb holds
        // its bytes, and a version-3 policy enables memory for users. policyDir points the
        // provider at the temp dir holding the zip.
        File policies = Files.createTempDirectory("policies").toFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(policies, "StatsdConfig")))) {
            zip.putNextEntry(new ZipEntry("statsd_config/configInfo.json"));
            zip.write("{\"version\": 2, \"configs\": [{\"id\": 83680010, \"name\": \"memory\"}]}".getBytes());
            zip.putNextEntry(new ZipEntry("statsd_config/memory.pb"));
            zip.write(new byte[]{8, 10});
            zip.putNextEntry(new ZipEntry("statsd_policy/policy.json"));
            zip.write(policy(3, "\"memory\"").getBytes());
        }
        PolicyServiceProvider.policyDir = policies;
        Host.broadcast(app, "com.samsung.android.scpm.policy.UPDATE.StatsdConfig");
    }

    @Test
    public void configPushReloadsFeaturesAndPolicyFromTheZip() throws Exception {
        Host.installPolicyService(app);
        lazyBoot();
        pushConfigZip();
        assertArrayEquals(new byte[]{8, 10}, ShadowStatsManager.getConfigData(83680010));
        assertEquals(3, PolicyStore.getInstance(app).getPolicy().version);
        // Besides reaching statsd, the pushed StatsdConfig file does not remain in the files dir
        // after processing.
        assertFalse(new File(app.getFilesDir(), "StatsdConfig").exists());
    }

    @Test
    public void configPushInANewProcessAfterBootReachesStatsd() throws Exception {
        Host.installPolicyService(app);
        pushedPolicy(policy(2, "\"jank\""));
        lazyBoot();
        // The push arrives in a process that never saw lazy boot, and the new config must still
        // reach statsd.
        Host.newProcess();
        pushConfigZip();
        assertArrayEquals(new byte[]{8, 10}, ShadowStatsManager.getConfigData(83680010));
    }

    @Test
    public void reportFetchSavesPacksAndHandsUploadToDiagnosticsAgent() throws Exception {
        Host.installDiagnosticsAgent(app);
        pushedPolicy(policy(2, "\"jank\""));
        lazyBoot();
        ShadowStatsManager.addReportData(JANK, new byte[]{1, 2, 3});
        // An upload dir named report prefix + "_1_" + JANK is aged one second past
        // FileCleanup.MAX_AGE_MILLIS, so the cleanup run during the fetch must delete it.
        File oldUpload = ReportDirs.getDir(app, ReportDirs.reportPrefix + "_1_" + JANK);
        assertTrue(oldUpload.setLastModified(System.currentTimeMillis() - FileCleanup.MAX_AGE_MILLIS - 1000));
        assertTrue(StatsdStandIn.fireFetch(app, JANK));
        // First idle delivers the fetch. The empty task is submitted to SingletonExecutor and
        // waited on, so the test continues only once the executor reaches it. The second idle
        // delivers what that work posted back to the main thread.
        ShadowLooper.idleMainLooper();
        SingletonExecutor.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
        // Afterwards the sent dir is empty and one event reached the diagnostics agent. Its
        // reportPath is a dir under statsd_reports holding one file.
        assertEquals(0, ReportDirs.getDir(app, ReportDirs.sentDir).listFiles().length);
        assertFalse(oldUpload.exists());
        assertEquals(1, DiagMonAgent.received.size());
        Intent event = DiagMonAgent.received.get(0);
        assertEquals("statsd-jank", event.getStringExtra("description"));
        assertEquals(Long.toString(JANK), event.getStringExtra("eventId"));
        File uploadDir = new File(event.getStringExtra("reportPath"));
        assertEquals(new File(app.getFilesDir(), "statsd_reports"), uploadDir.getParentFile());
        assertEquals(1, uploadDir.listFiles().length);
    }

    @Test
    public void fetchForConfigThatIsNotEnabledRemovesItFromStatsd() throws Exception {
        // No policy is written, so the device is not sampled. JANK is then added to statsd
        // directly and the fetch broadcast is sent, and the receiver must remove the config rather
        // than save a report.
        lazyBoot();
        assertFalse(SamplingGate.getInstance(app).isSampled());
        ShadowStatsManager.addReportData(JANK, new byte[]{1});
        StatsdStandIn fake = new StatsdStandIn();
        ReflectionHelpers.callInstanceMethod(fake, "addConfig",
                ReflectionHelpers.ClassParameter.from(long.class, JANK), ReflectionHelpers.ClassParameter.from(byte[].class, new byte[]{8}));
        // The PendingIntent uses the receiver's REQUEST_CODE and carries the config key extra, the
        // same form statsd uses for a fetch.
        PendingIntent.getBroadcast(app, StatsBroadcastReceiver.REQUEST_CODE, new Intent(app, StatsBroadcastReceiver.class),
                PendingIntent.FLAG_MUTABLE).send(app, 0, new Intent().putExtra(android.app.StatsManager.EXTRA_STATS_CONFIG_KEY, JANK));
        ShadowLooper.idleMainLooper();
        assertFalse(inStatsd(JANK));
        // Passes whether statsd_reports was never created or is empty.
        assertFalse(new File(app.getFilesDir(), "statsd_reports").exists()
                && new File(app.getFilesDir(), "statsd_reports").listFiles().length > 0);
    }

    @Test
    public void alertPullsAppMemoryOncePerInterval() throws Exception {
        pushedPolicy(policy(2, "\"generic\""));
        lazyBoot();
        // With only generic enabled there is exactly one subscriber. Two alerts in a row must log
        // the counted atom once, so the second falls inside the interval and is skipped.
        PendingIntent subscriber = ShadowStatsManager.getBroadcastSubscriberMap().values().iterator().next();
        subscriber.send(app, 0, new Intent());
        ShadowLooper.idleMainLooper();
        subscriber.send(app, 0, new Intent());
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowStatsLog.getStatsLogs().stream().filter(i -> i.atomId() == 100402).count());
    }

    @Test
    public void changeToNonConsentRemovesEveryFeatureConfigAndSwitchState() throws Exception {
        pushedPolicy(policy(2, "\"jank\", \"generic\""));
        lazyBoot();
        assertTrue(inStatsd(JANK));
        // Consent 0 followed by another boot removes both enabled configs from statsd and sets the
        // jank switch state to -1.
        Host.consent(app, 0);
        lazyBoot();
        assertFalse(inStatsd(JANK));
        assertFalse(inStatsd(GENERIC));
        assertEquals(-1, SwitchStateStore.getInstance(app).getState("switch_jank"));
    }

    @Test
    public void newerPushedPolicyWinsAndTieGoesToBundled() throws Exception {
        // Trace: pushed version 1 loses to the bundled policy, whose user list is ["jank"].
        // Version 2 wins. Unparsable JSON falls back to the bundled policy, whose version is 1, so
        // a tie goes to the bundled policy.
        pushedPolicy(policy(1, "\"latency\""));
        assertEquals(Arrays.asList("jank"), new PolicyStore(app).getPolicy().enabledConfigs.user);
        pushedPolicy(policy(2, "\"latency\""));
        assertEquals(Arrays.asList("latency"), new PolicyStore(app).getPolicy().enabledConfigs.user);
        pushedPolicy("{not json");
        assertEquals(1, new PolicyStore(app).getPolicy().version);
    }

    @Test
    public void samplingSelectsTrackingIdsBelowRatioThresholdOnEnabledModels() throws Exception {
        // The bucket is the tracking id mod 1,000,000, and the ratio is scaled so that ratio ×
        // 10000 is the bucket threshold. Example: bucket 123456 gives ratio 12.34575 and threshold
        // 123457.5, so the device is sampled. Ratio 12.3456 gives threshold 123456, equal to the
        // bucket, so it is not sampled: selection needs bucket < threshold. A model without the
        // "SM-" prefix is never sampled.
        int bucket = new java.math.BigInteger(DeviceIds.getTrackingId(app)).mod(java.math.BigInteger.valueOf(1_000_000)).intValue();
        String ratio = "{\"version\": 2, \"enabledModels\": [\"SM-\"], \"samplingRatio\": {\"user\": %s}}";
        pushedPolicy(String.format(ratio, (bucket + 1.5) / 10000.0));
        assertTrue(new SamplingGate(app, "SM-S911B").isSampled());
        assertFalse(new SamplingGate(app, "Pixel 8").isSampled());
        Host.start();
        pushedPolicy(String.format(ratio, bucket / 10000.0));
        assertFalse(new SamplingGate(app, "SM-S911B").isSampled());
    }

    @Test
    public void shipBuildWithoutEnabledAppsTargetsBetaAndLoadsItsVariant() throws Exception {
        // Reflection forces a ship user build. With the bootloader property set, the detector
        // picks the beta target and suffix "_beta", so generic_beta.pb is loaded. Jank is not in
        // statsd because userBeta enables only generic.
        ReflectionHelpers.setStaticField(TargetUserDetector.class, "SHIP_BUILD", true);
        ReflectionHelpers.setStaticField(TargetUserDetector.class, "USER_BINARY", true);
        try {
            Host.property("ro.bootloader", "S911BXXU1AZWA1");
            pushedPolicy(policy(2, "\"jank\""));
            lazyBoot();
            assertEquals(TargetUserDetector.TARGET_BETA, TargetUserDetector.getInstance(app).getTargetUser());
            assertEquals("_beta", TargetUserDetector.getInstance(app).getTargetUserSuffix());
            assertTrue(ShadowLog.getLogsForTag("Gru-LocalConfigSource").stream().anyMatch(l -> l.msg.contains("generic_beta.pb")));
            assertFalse(inStatsd(JANK));
        } finally {
            // Resets SHIP_BUILD to false for the tests that follow.
            ReflectionHelpers.setStaticField(TargetUserDetector.class, "SHIP_BUILD", false);
        }
    }

    @Test
    public void runtimeSwitchStateOverridesPolicyState() throws Exception {
        SwitchStateStore states = SwitchStateStore.getInstance(app);
        // Trace: runtime switch_jank set to 1 reads 1. After policy key switch_policy_jank is set
        // to -1, switch_jank reads -1. An unset switch reads 0. getSwitchNames lists only runtime
        // names, not the policy key.
        states.setStates(Arrays.asList("switch_jank"), 1);
        assertEquals(1, states.getState("switch_jank"));
        states.setStates(Arrays.asList("switch_policy_jank"), -1);
        assertEquals(-1, states.getState("switch_jank"));
        assertEquals(0, states.getState("switch_latency"));
        assertEquals(Arrays.asList("switch_jank"), states.getSwitchNames());
    }

    @Test
    public void runtimeConfigsAcceptOnlyRegisteredNamesInTheRightState() throws Exception {
        RuntimeConfigStore store = new RuntimeConfigStore(app);
        // Disabling an absent name changes nothing. A set containing an unregistered name is
        // rejected whole, so jank is not enabled either. Enabling jank alone persists, as the
        // fresh store shows, and sets switch_jank to 1. Disabling persists the same way.
        store.disableConfigs(Collections.singleton("jank"));
        assertTrue(store.getEnabledNames().isEmpty());
        store.enableConfigs(new HashSet<>(Arrays.asList("jank", "unknown")));
        assertTrue(store.getEnabledNames().isEmpty());
        store.enableConfigs(Collections.singleton("jank"));
        assertEquals(Collections.singleton("jank"), new RuntimeConfigStore(app).getEnabledNames());
        assertEquals(1, SwitchStateStore.getInstance(app).getState("switch_jank"));
        store.disableConfigs(Collections.singleton("jank"));
        assertTrue(new RuntimeConfigStore(app).getEnabledNames().isEmpty());
    }

    @Test
    public void uploadIsDueDailyOrWithEnoughReports() {
        long now = System.currentTimeMillis();
        // No stored last upload means an upload is due. Trace: last upload 1000 ms ago is not due;
        // at now + UPLOAD_INTERVAL_MILLIS the gap is the interval plus 1000 ms, so it is due.
        // hasEnoughReports only counts array length, so null entries still count.
        assertTrue(UploadPolicy.isUploadDue(app, now));
        util.CommonUtils.putPreference(app, "last_upload_time", Long.toString(now - 1000));
        assertFalse(UploadPolicy.isUploadDue(app, now));
        assertTrue(UploadPolicy.isUploadDue(app, now + UploadPolicy.UPLOAD_INTERVAL_MILLIS));
        assertFalse(UploadPolicy.hasEnoughReports(new File[UploadPolicy.MIN_REPORTS - 1]));
        assertTrue(UploadPolicy.hasEnoughReports(new File[UploadPolicy.MIN_REPORTS]));
    }

    @Test
    public void emptyConfigIsNotSentAndFailedStatsdCallIsSwallowed() throws Exception {
        com.samsung.android.gru.statsd.config.ConfigFeature jank =
                com.samsung.android.gru.statsd.config.FeatureRegistry.getInstance(app).findByName("jank").get();
        com.samsung.android.gru.statsd.config.StatsdConfigUpdater updater =
                new com.samsung.android.gru.statsd.config.StatsdConfigUpdater(app);
        // Empty config bytes are never sent. With the statsd flag set unavailable, the config is
        // still stored, but the fetch registration fails, is logged and does not throw.
        com.samsung.android.gru.statsd.config.StatsdConfigUpdater.applyConfig(updater, jank, new byte[0]);
        assertFalse(inStatsd(JANK));
        StatsdStandIn.unavailable = true;
        com.samsung.android.gru.statsd.config.StatsdConfigUpdater.applyConfig(updater, jank, new byte[]{8});
        assertTrue(inStatsd(JANK));
        assertNull(StatsdStandIn.getFetchOperation(JANK));
        assertTrue(ShadowLog.getLogsForTag("Gru-StatsdConfigUpdater").stream().anyMatch(l -> l.msg.contains("Failed to register")));
    }

    @Test
    public void customFeatureStartWritesItsSetting() {
        // An anonymous subclass is enough to run start(), which writes Global "custom" as "false".
        new com.samsung.android.gru.statsd.config.CustomFeature(app) {}.start();
        assertEquals("false", Settings.Global.getString(app.getContentResolver(), "custom"));
    }

    @Test
    public void patternMatchFindsOccurrencesUpToTheLastByte() {
        java.util.Map<Integer, byte[]> matches = new java.util.HashMap<>();
        // Matches are keyed by start offset: "ABC" occurs in "ABCABC" at 0 and 3. "B" in "AB" sits
        // at offset 1, the last byte, so the scan includes the final position.
        new com.samsung.android.gru.statsd.config.PatternMatchConsumer(2, "ABCABC".getBytes(), matches)
                .accept(java.util.Map.entry("ABC".getBytes(), new byte[]{9}));
        assertEquals(Set.of(0, 3), matches.keySet());
        matches.clear();
        new com.samsung.android.gru.statsd.config.PatternMatchConsumer(2, "AB".getBytes(), matches)
                .accept(java.util.Map.entry("B".getBytes(), new byte[]{9}));
        assertEquals(Set.of(1), matches.keySet());
    }
}
