package update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import host.Host;
import host.PolicyServiceProvider;
import prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * Prefix of the policy service's broadcast actions; tests append UPDATE.<policy> or
     * CLEAR_DATA.
     */
    private static final String SCPM = "com.samsung.android.scpm.policy.";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.start();
        Host.supportedDevice(app);
    }

    private boolean logged(String tag, String text) {
        // Substring match over every line logged under the tag during this test.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void lazyBootRegistersAndKeepsTheToken() {
        Host.installPolicyService(app);
        Host.broadcast(app, "com.samsung.intent.action.LAZY_BOOT_COMPLETE");
        String token = PreferenceStore.getString(app, "token");
        // 32 is the length PolicyServiceProvider cuts its tokens to.
        assertEquals(32, token.length());
        // Exactly one submit, carrying the stored token.
        assertEquals(Arrays.asList(token), PolicyServiceProvider.submitted);
    }

    @Test
    public void refusedOrImpossibleRegistrationIsLoggedAndSwallowed() {
        // No policy service is installed yet, so registration cannot reach the provider and only
        // logs.
        PushRegistrar.register(app);
        assertTrue(logged(PushRegistrar.TAG, "cannot register package"));
        Host.installPolicyService(app);
        PolicyServiceProvider.refuseRegistrations = true;
        PushRegistrar.register(app);
        assertTrue(logged(PushRegistrar.TAG, "failed to register"));
        assertEquals("", PreferenceStore.getString(app, "token"));
        assertTrue(PolicyServiceProvider.submitted.isEmpty());
    }

    @Test
    public void failedFetchChangesNothingAndRepeatedFileIsAlreadyUpToDate() throws Exception {
        // Lazy boot without the service keeps no token, so the first update fails with an empty
        // error.
        Host.broadcast(app, "com.samsung.intent.action.LAZY_BOOT_COMPLETE");
        String[] before = app.getFilesDir().list();
        Host.broadcast(app, SCPM + "UPDATE.GruConditionPolicy");
        assertTrue(logged("[SCPMLIB_1.0.0]ScpmPolicyClient", "cannot get new policy : "));
        assertTrue(logged(PushRegistrar.TAG, "Update fails."));
        Host.installPolicyService(app);
        PushRegistrar.register(app);
        Host.broadcast(app, SCPM + "UPDATE.GruConditionPolicy");
        // Now a token exists but policyDir is null, so openFile answers 404 and the client logs
        // the service's code and message.
        assertTrue(logged("[SCPMLIB_1.0.0]ScpmPolicyClient", "cannot get new policy : 404, no policy GruConditionPolicy"));
        assertEquals(Arrays.asList(before), Arrays.asList(app.getFilesDir().list()));
        // The served file is named after the policy and copied from the app's bundled
        // conditions.xml.
        File policies = Files.createTempDirectory("policies").toFile();
        Files.copy(app.getAssets().open("conditions.xml"), new File(policies, "GruConditionPolicy").toPath());
        PolicyServiceProvider.policyDir = policies;
        Host.broadcast(app, SCPM + "UPDATE.GruConditionPolicy");
        // The first fetch writes the file into the app's files folder; deleting it shows whether
        // the next fetch writes again.
        assertTrue(new File(app.getFilesDir(), "GruConditionPolicy").delete());
        // Same token and same bytes, so getStatus answers up to date and nothing is written.
        Host.broadcast(app, SCPM + "UPDATE.GruConditionPolicy");
        assertTrue(logged(PushRegistrar.TAG, "Already update."));
        assertEquals(Arrays.asList(before), Arrays.asList(app.getFilesDir().list()));
    }

    /**
     * Re-registration waits about a minute of real time, so the timeout allows 90 seconds.
     */
    @Test(timeout = 90_000)
    public void clearDataFetchesNothingAndRegistersAgainAMinuteLater() throws Exception {
        Host.installPolicyService(app);
        Host.broadcast(app, "com.samsung.intent.action.LAZY_BOOT_COMPLETE");
        long start = System.currentTimeMillis();
        Host.broadcast(app, SCPM + "CLEAR_DATA");
        assertTrue(PolicyServiceProvider.fileRequests.isEmpty());
        // Polls real time until the second registration arrives; the first came from lazy boot.
        while (PolicyServiceProvider.registrations.size() < 2) {
            Thread.sleep(200);
        }
        // The second registration came at least 59 seconds after CLEAR_DATA was sent.
        assertTrue(System.currentTimeMillis() - start >= 59_000);
    }
}
