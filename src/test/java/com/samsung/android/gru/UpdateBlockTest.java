/*
 * Robolectric tests drive the app through broadcasts, the support content provider and direct
 * SystemUpdateChecker calls, then read the outcome from Global settings, shared preferences,
 * notification channels and log lines. Each test starts from Host.start() and
 * Host.supportedDevice(app), then changes device properties or writes a condition file before
 * triggering the path it checks. The helpers share the app field. writeConditions writes the same
 * file that a policy push creates. supported() blanks the stored version name so that
 * applyUpdateBlock runs its full evaluation instead of the stored-version short path.
 */
package com.samsung.android.gru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import app.gru.condition.ConditionPolicy;
import app.gru.condition.EulaCheck;
import host.EulaProvider;
import host.Host;
import host.PolicyServiceProvider;
import update.SystemUpdateChecker;
import util.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class UpdateBlockTest {
    /**
     * Action of the lazy-boot broadcast that starts the app's setup work in several tests.
     */
    private static final String LAZY_BOOT = "com.samsung.intent.action.LAZY_BOOT_COMPLETE";
    /**
     * Authority of the support content provider; any extra path segment is rejected, as
     * supportQueryAnswersOneRowAndRejectsOtherPathsAndWrites shows.
     */
    private static final Uri SUPPORT = Uri.parse("content://com.samsung.android.gru.CheckGruSupportProvider");
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.start();
        Host.supportedDevice(app);
    }

    /**
     * Defaults to 0, so an unwritten setting and an explicit 0 read the same. The tests tell the
     * other outcomes apart by -1 (updates allowed) and 1 (blocked).
     */
    private int global(String name) {
        return Settings.Global.getInt(app.getContentResolver(), name, 0);
    }

    /**
     * The content is wrapped in a version-2 conditionList root and written to GruConditionPolicy
     * in the files dir, the same file conditionPolicyPushIsSavedAndChecked expects a push to
     * create.
     */
    private void writeConditions(String conditions) throws Exception {
        Files.writeString(new File(app.getFilesDir(), "GruConditionPolicy").toPath(),
                "<conditionList version=\"2\">" + conditions + "</conditionList>");
    }

    /**
     * An empty version_name makes applyUpdateBlock(1) take its full evaluation, so each call
     * re-reads the properties and condition file set just before it.
     */
    private boolean supported() {
        PrefUtils.putString(app, "version_name", "");
        return new SystemUpdateChecker(app).applyUpdateBlock(1);
    }

    @Test
    public void lazyBootOnSupportedDeviceAllowsUpdatesAndStartsStatsdAndRegistration() {
        Host.installPolicyService(app);
        Host.broadcast(app, LAZY_BOOT);
        // After lazy boot on a supported device, the block setting is written as -1 rather than
        // left unset at 0.
        assertEquals(-1, global("galaxy_system_update_block"));
        assertEquals(1, global("galaxy_system_update_notification_once"));
        assertEquals(1, global("galaxy_system_update"));
        assertEquals(1, global("galaxy_system_update_use_wifi_only"));
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("SystemUpdateNotificationChannel"));
        // Default shared preferences are named package name + "_preferences"; setup stores this
        // version code there.
        assertEquals(140200000, app.getSharedPreferences(app.getPackageName() + "_preferences", 0).getInt("version_code", 0));
        assertEquals(1, PolicyServiceProvider.registrations.size());
    }

    @Test
    public void lazyBootOnBlockedDeviceEndsProcessOnceSetupWizardFinished() {
        // With country DE and a finished setup wizard, lazy boot takes the blocked path, which
        // ends the process with status 0.
        Host.property("ro.csc.countryiso_code", "DE");
        Host.property("persist.sys.setupwizard", "FINISH");
        Host.trapExit();
        try {
            Host.ExitTrapped exit = assertThrows(Host.ExitTrapped.class, () -> Host.broadcast(app, LAZY_BOOT));
            assertEquals(0, exit.status);
        } finally {
            // Clears the security manager even when an assertion fails, so later tests can exit
            // and run without the trap.
            System.setSecurityManager(null);
        }
        assertEquals(1, global("galaxy_system_update_block"));
        assertEquals(0, global("galaxy_system_update_notification_once"));
    }

    @Test
    public void packageReplacedClearsReportDirAndRunsStatsdSetUp() throws Exception {
        // A stale file in the report config dir must be deleted by the package-replaced handling
        // before its statsd setup runs.
        File stale = new File(util.ReportDirs.getConfigDir(app), "configInfo.json");
        Files.writeString(stale.toPath(), "{}");
        Host.broadcast(app, Intent.ACTION_MY_PACKAGE_REPLACED);
        assertFalse(stale.exists());
        assertEquals(-1, global("galaxy_system_update_block"));
        assertEquals(140200000, app.getSharedPreferences(app.getPackageName() + "_preferences", 0).getInt("version_code", 0));
    }

    @Test
    public void conditionPolicyPushIsSavedAndChecked() throws Exception {
        Host.installPolicyService(app);
        Host.broadcast(app, LAZY_BOOT);
        // A fresh temp dir becomes the policy service's source directory. The update broadcast
        // copies GruConditionPolicy into the files dir and rechecks it, which stores block 1.
        File policies = Files.createTempDirectory("policies").toFile();
        Files.writeString(new File(policies, "GruConditionPolicy").toPath(),
                "<conditionList version=\"2\"><countryList><country code=\"KR\"/></countryList><salesCodeList/>"
                        + "<oneUIVersionList/><EULAVersionList><EULAVersion code=\"1.1\"/></EULAVersionList></conditionList>");
        PolicyServiceProvider.policyDir = policies;
        Host.broadcast(app, "com.samsung.android.scpm.policy.UPDATE.GruConditionPolicy");
        assertTrue(new File(app.getFilesDir(), "GruConditionPolicy").exists());
        assertEquals(1, global("galaxy_system_update_block"));
    }

    @Test
    public void supportQueryAnswersOneRowAndRejectsOtherPathsAndWrites() {
        // The query answers "true" here even with country DE, and it leaves the block setting
        // unwritten, so it still reads 0.
        Host.property("ro.csc.countryiso_code", "DE");
        try (Cursor cursor = app.getContentResolver().query(SUPPORT, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            assertEquals("SUPPORT", cursor.getColumnName(0));
            cursor.moveToFirst();
            assertEquals("true", cursor.getString(0));
        }
        assertEquals(0, global("galaxy_system_update_block"));
        assertThrows(IllegalArgumentException.class,
                () -> app.getContentResolver().query(Uri.withAppendedPath(SUPPORT, "x"), null, null, null, null));
        assertThrows(UnsupportedOperationException.class, () -> app.getContentResolver().insert(SUPPORT, new ContentValues()));
        assertThrows(UnsupportedOperationException.class, () -> app.getContentResolver().delete(SUPPORT, null, null));
    }

    @Test
    public void supportQueryStillAppliesEulaCheck() {
        // Per eulaVersionNeedsPrefixThreePartsAndMinorNotBelowRequired, the middle part 0 falls
        // below the required minor, so the provider answers "false".
        Host.property(EulaProvider.VERSION_PROPERTY, "E.0.9");
        try (Cursor cursor = app.getContentResolver().query(SUPPORT, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("false", cursor.getString(0));
        }
    }

    @Test
    public void localeChangeRecreatesChannelAndRechecksOnlyWhileNotificationShows() {
        // Without a posted notification, the locale change only recreates the channel. After
        // notification 1 is posted on that channel, the same broadcast also reruns the condition
        // check, which logs "conditions are used".
        Host.broadcast(app, Intent.ACTION_LOCALE_CHANGED);
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("SystemUpdateNotificationChannel"));
        assertFalse(ShadowLog.getLogsForTag(ConditionPolicy.TAG).stream().anyMatch(l -> l.msg.contains("conditions are used")));
        app.getSystemService(NotificationManager.class).notify(1, new Notification.Builder(app, "SystemUpdateNotificationChannel").build());
        Host.broadcast(app, Intent.ACTION_LOCALE_CHANGED);
        assertTrue(ShadowLog.getLogsForTag(ConditionPolicy.TAG).stream().anyMatch(l -> l.msg.contains("conditions are used")));
    }

    @Test
    public void storedVersionNameTakesShortPathThroughBlockSetting() {
        // With block 1 and a stored version name, the first call returns false straight from the
        // setting. supported() blanks the name and forces the full evaluation, which returns true.
        // The last call then agrees with whatever that run stored.
        Settings.Global.putInt(app.getContentResolver(), "galaxy_system_update_block", 1);
        PrefUtils.putString(app, "version_name", "1.4.02.0");
        assertFalse(new SystemUpdateChecker(app).applyUpdateBlock(1));
        assertTrue(supported());
        assertTrue(new SystemUpdateChecker(app).applyUpdateBlock(1));
    }

    @Test
    public void eachConditionListBlocksItsDevices() throws Exception {
        // Trace: no properties gives supported. A csc sales code of XAA matches the list and
        // blocks. Adding omc code KOO unblocks again, so the omc property takes precedence over
        // the csc one. An oneui property of 50199 then blocks under the oneUIVersion list.
        writeConditions("<countryList/><salesCodeList><salesCode code=\"XAA\"/></salesCodeList>"
                + "<oneUIVersionList><oneUIVersion code=\"5.1\"/></oneUIVersionList><EULAVersionList><EULAVersion code=\"1.1\"/></EULAVersionList>");
        assertTrue(supported());
        Host.property("ro.csc.sales_code", "XAA");
        assertFalse(supported());
        Host.property("persist.omc.sales_code", "KOO");
        assertTrue(supported());
        Host.property("ro.build.version.oneui", "50199");
        assertFalse(supported());
    }

    @Test
    public void eulaVersionNeedsPrefixThreePartsAndMinorNotBelowRequired() {
        // Required "1.5" means the middle part must be at least 5, compared as a number: E.10.0
        // passes although "10" sorts before "5" as text. A prefix other than E, only two parts, or
        // an empty value all fail.
        java.util.Set<String> required = java.util.Collections.singleton("1.5");
        String[][] cases = {{"E.5.0", "true"}, {"E.7.1", "true"}, {"E.10.0", "true"}, {"E.4.9", "false"}, {"X.5.0", "false"}, {"E.5", "false"}, {"", "false"}};
        for (String[] c : cases) {
            Host.property(EulaProvider.VERSION_PROPERTY, c[0]);
            // The case's version string is the assertion message, so a failure names the case.
            assertEquals(c[0], Boolean.parseBoolean(c[1]), new EulaCheck(app, required).isSupported());
        }
    }

    @Test
    public void malformedConditionsFileLeavesDeviceSupported() throws Exception {
        Host.property("ro.csc.countryiso_code", "DE");
        // The unclosed countryList makes parsing yield no checks, so even country DE stays
        // supported.
        Files.writeString(new File(app.getFilesDir(), "GruConditionPolicy").toPath(), "<conditionList><countryList></conditionList>");
        assertTrue(new ConditionPolicy(app).checks.isEmpty());
        assertTrue(supported());
    }
}
