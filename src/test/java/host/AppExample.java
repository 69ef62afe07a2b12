// The start: does the host's part for the steps named in -Dexample (comma-separated, run in order in
// one process) and prints the app's own log. Device state comes from -D options; see README "Start".
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.samsung.android.gru.settings.MainSettings;
import com.samsung.android.gru.settings.devicehelath.DeviceHealthSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatsManager;

import java.io.File;
import java.io.FileDescriptor;
import java.io.PrintStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * NATIVE graphics mode lets screenshot draw real pixels into a Bitmap instead of blank output.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppExample {
    /**
     * Action prefix for the policy service: policy-update appends "UPDATE." plus the policy name,
     * and clear-data appends "CLEAR_DATA".
     */
    private static final String SCPM = "com.samsung.android.scpm.policy.";

    /**
     * An empty -D value counts as unset, so an option such as model given as empty still falls
     * back to its default.
     */
    private static String option(String name, String def) {
        String value = System.getProperty(name);
        return value == null || value.isEmpty() ? def : value;
    }

    @Test
    public void run() throws Exception {
        // Robolectric reports each broadcast's receivers on stderr; the app's own output stays.
        System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true) {
            @Override
            public PrintStream format(String format, Object... args) {
                return format.startsWith("Intent = ") ? this : super.format(format, args);
            }
        });
        // Before start, which loads the app's classes: some read properties once, as they load.
        for (String key : Host.PROPERTIES) {
            // Only keys given as -D options are copied; the rest keep the host's values.
            if (System.getProperty(key) != null) {
                Host.property(key, System.getProperty(key));
            }
        }
        Application app = Host.start();
        // An exit by the app now surfaces as Host.ExitTrapped, which the step loop catches to stop
        // the run.
        Host.trapExit();
        Host.property(EulaProvider.VERSION_PROPERTY, option("eula", ""));
        Host.consent(app, Integer.parseInt(option("samsung_errorlog_agree", "0")));
        if (System.getProperty("android_id") != null) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, System.getProperty("android_id"));
        }
        ShadowBuild.setModel(option("model", "robolectric"));
        if (System.getProperty("policies") != null) {
            Host.installPolicyService(app);
            PolicyServiceProvider.policyDir = new File(System.getProperty("policies"));
        }
        if (Boolean.parseBoolean(option("agent", "false"))) {
            Host.installDiagnosticsAgent(app);
        }
        // One key serves the report, fetch and alert steps. Report data is added before any step
        // runs, so a later fetch step finds it.
        long key = Long.parseLong(option("key", "0"));
        if (System.getProperty("report") != null) {
            ShadowStatsManager.addReportData(key, Files.readAllBytes(new File(System.getProperty("report")).toPath()));
        }
        try {
            // Steps run in the given order in one process. Each clears the log first, so each
            // printout holds only that step's lines. After a trapped exit the remaining steps are
            // skipped, but the finally still prints the log.
            for (String step : option("example", "lazy-boot").split(",")) {
                System.out.println("== " + step);
                ShadowLog.clear();
                try {
                    run(app, step, key);
                } catch (Host.ExitTrapped e) {
                    System.out.println("== the app ended its process: " + e.getMessage());
                    return;
                } finally {
                    printAppLog();
                }
            }
        } finally {
            // Removes the exit trap's security manager whatever way the run ends.
            System.setSecurityManager(null);
        }
    }

    /** The app's own log lines, with the stand-ins' tags of the libraries it calls. */
    private static void printAppLog() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith("Gru-") || item.tag.startsWith("[SCPMLIB") || item.tag.equals("DIAGMON_SDK")) {
                // The character at index item.type of the level string gives the one-letter level
                // prefix. Only tags from the app and the libraries it calls are printed.
                System.out.println("??VDIWEA".charAt(item.type) + "/" + item.tag + ": " + item.msg);
            }
        }
    }

    private static void run(Application app, String step, long key) throws Exception {
        switch (step) {
            case "lazy-boot":
                Host.broadcast(app, "com.samsung.intent.action.LAZY_BOOT_COMPLETE");
                break;
            case "package-replaced":
                Host.broadcast(app, Intent.ACTION_MY_PACKAGE_REPLACED);
                break;
            case "locale-changed":
                if (Boolean.parseBoolean(option("notified", "false"))) {
                    app.getSystemService(NotificationManager.class).notify(1,
                            new Notification.Builder(app, "SystemUpdateNotificationChannel").build());
                }
                Host.broadcast(app, Intent.ACTION_LOCALE_CHANGED);
                break;
            case "policy-update":
                Host.broadcast(app, SCPM + "UPDATE." + option("policy", "GruConditionPolicy"));
                break;
            case "new-process":
                Host.newProcess();
                break;
            case "withdraw-consent":
                Host.consent(app, 0);
                break;
            case "clear-data":
                Host.broadcast(app, SCPM + "CLEAR_DATA");
                int before = PolicyServiceProvider.registrations.size();
                // Polls once a second, up to 65 times, until the registration count changes,
                // meaning the app has registered again; otherwise the step ends after about 65
                // seconds.
                for (int i = 0; i < 65 && PolicyServiceProvider.registrations.size() == before; i++) {
                    Thread.sleep(1000);
                }
                break;
            case "main-settings":
                screenshot(Robolectric.buildActivity(MainSettings.class).setup().get(), step);
                break;
            case "device-health":
                screenshot(Robolectric.buildActivity(DeviceHealthSettings.class).setup().get(), step);
                break;
            case "support-query":
                try (Cursor cursor = app.getContentResolver().query(
                        Uri.parse(option("uri", "content://com.samsung.android.gru.CheckGruSupportProvider")), null, null, null, null)) {
                    // Prints every row with the cursor's column names, so a multi-row or
                    // differently shaped answer shows fully.
                    while (cursor.moveToNext()) {
                        System.out.println(Arrays.toString(cursor.getColumnNames()) + " = " + cursor.getString(0));
                    }
                }
                break;
            case "fetch":
                // fireFetch returns false when no fetch operation is stored for the key; idling
                // then runs whatever the fetch posted to the main thread.
                if (!StatsdStandIn.fireFetch(app, key)) {
                    System.out.println("statsd holds no fetch operation for " + key);
                }
                ShadowLooper.idleMainLooper();
                break;
            case "alert":
                // Picks the subscriber whose config key equals the -D key; null when there is
                // none.
                PendingIntent subscriber = ShadowStatsManager.getBroadcastSubscriberMap().entrySet().stream()
                        .filter(e -> e.getKey().getKey() == key)
                        .map(java.util.Map.Entry::getValue).findFirst().orElse(null);
                if (subscriber == null) {
                    System.out.println("statsd holds no broadcast subscriber for " + key);
                } else {
                    subscriber.send(app, 0, new Intent());
                    ShadowLooper.idleMainLooper();
                }
                break;
            default:
                // An unknown name is not an ExitTrapped, so it aborts the whole run; the finally
                // still prints that step's log.
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        // Idling first lets layout run, so the decor view has a non-zero size for the bitmap.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The png option overrides the output path; the default is target/<step>.png, and PNG
        // ignores the quality value of 100.
        File file = new File(option("png", "target/" + name + ".png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen saved : " + file.getPath());
    }
}
