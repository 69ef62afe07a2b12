// The host's part for tests and the example: brings up the app's process state fresh, installs the
// host stand-ins and sets the device state that the app reads.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;

public final class Host {
    /** The system properties the app reads. */
    public static final String[] PROPERTIES = {"ro.build.type", "ro.csc.countryiso_code", "persist.omc.sales_code",
            "ro.csc.sales_code", "ro.build.version.oneui", "ro.bootloader", "persist.sys.setupwizard", "ro.product_ship"};

    public static final String ANDROID_ID = "0123456789abcdef";

    /**
     * Looked up by name; each class must have a static field named instance, or newProcess fails.
     */
    private static final String[] SINGLETONS = {"app.statsd.PolicyStore", "app.statsd.TargetUserDetector",
            "app.statsd.SamplingGate", "app.statsd.StatsdConfigManager", "app.statsd.SwitchPolicyManager",
            "com.samsung.android.gru.statsd.config.ConfigStore", "com.samsung.android.gru.statsd.config.FeatureRegistry",
            "app.switches.SwitchStateStore", "policy.ConfigSwitches", "profile.ProfileManager",
            "com.samsung.android.gru.statsd.SingletonExecutor"};

    /** Forgets the singletons an earlier test built in this class loader and installs the stand-ins. */
    public static Application start() throws Exception {
        newProcess();
        StatsdStandIn.reset();
        PolicyServiceProvider.reset();
        Application app = RuntimeEnvironment.getApplication();
        // A real device has an ANDROID_ID; this one is outside the bundled policy's 1 % sample.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // The provider's answer comes from a property read at each query, so setting the EULA
        // version later in a test still takes effect.
        Robolectric.setupContentProvider(EulaProvider.class, EulaProvider.AUTHORITY);
        // Clears DiagMonAgent.received and registers a receiver, so this start records only events
        // sent after it.
        DiagMonAgent.listen(app);
        return app;
    }

    /** Forgets the app's singletons as a new process would; files, settings and statsd stay. */
    public static void newProcess() throws Exception {
        // Class.forName also initializes each class, so a class not loaded yet is loaded here just
        // to clear its field.
        for (String name : SINGLETONS) {
            ReflectionHelpers.setStaticField(Class.forName(name), "instance", null);
        }
        // DiagMonState keeps its configuration and flags in statics too; they are set back to
        // null, 1 and false on every call.
        ReflectionHelpers.setStaticField(diagmon.DiagMonState.class, "configuration", null);
        diagmon.DiagMonState.configurationType = 1;
        diagmon.DiagMonState.exceptionLoggingEnabled = false;
    }

    public static void property(String key, String value) {
        // Changes what SystemProperties.get returns, and so also what EulaProvider and the
        // SemSystemProperties stub read.
        ShadowSystemProperties.override(key, value);
    }

    /** Sets the properties of a supported user build with the EULA accepted and consent given. */
    public static void supportedDevice(Context context) {
        property("ro.build.type", "user");
        property("ro.csc.countryiso_code", "KR");
        property(EulaProvider.VERSION_PROPERTY, "E.2.0");
        // Consent is stored in the samsung_errorlog_agree system setting; call consent with
        // another value to withdraw it.
        consent(context, 1);
    }

    public static void consent(Context context, int agree) {
        Settings.System.putInt(context.getContentResolver(), "samsung_errorlog_agree", agree);
    }

    /** Installs the policy service's provider and signs the app, so that registration can run. */
    public static PolicyServiceProvider installPolicyService(Context context) {
        // Added only if absent, then given the authority and updated, so the package manager
        // resolves PolicyServiceProvider.AUTHORITY to this component.
        ProviderInfo info = shadowOf(context.getPackageManager())
                .addProviderIfNotPresent(new ComponentName("com.samsung.android.scpm", PolicyServiceProvider.class.getName()));
        info.authority = PolicyServiceProvider.AUTHORITY;
        shadowOf(context.getPackageManager()).addOrUpdateProvider(info);
        // Gives the app's own package one fixed signature, since the provider refuses a
        // registration whose signature is missing or empty.
        SigningInfo signingInfo = new SigningInfo();
        shadowOf(signingInfo).setSignatures(new Signature[]{new Signature("0a1b2c3d")});
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signingInfo = signingInfo;
        // Built last; the returned instance holds the per-instance tokens and served files, and a
        // second install starts with none.
        return Robolectric.setupContentProvider(PolicyServiceProvider.class, PolicyServiceProvider.AUTHORITY);
    }

    public static void installDiagnosticsAgent(Context context) {
        PackageInfo agent = new PackageInfo();
        agent.packageName = diagmon.DiagMonState.AGENT_PACKAGE;
        agent.versionCode = 1;
        // Only the package record is installed; events sent to the agent are caught by
        // DiagMonAgent.listen.
        shadowOf(context.getPackageManager()).installPackage(agent);
    }

    public static void broadcast(Context context, String action) {
        // setPackage keeps the broadcast to the app's own receivers.
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
        // Receivers run on the main looper; idling it runs them, and anything they post there,
        // before this returns.
        ShadowLooper.idleMainLooper();
    }

    /** Turns System.exit into an ExitTrapped error, so that the JVM running the host goes on. */
    @SuppressWarnings("removal")
    public static void trapExit() {
        // Replaces the security manager for the rest of the JVM; the empty checkPermission grants
        // every other permission.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Thrown inside System.exit, so the exit never happens and the caller gets
                // ExitTrapped with the status.
                throw new ExitTrapped(status);
            }
        });
    }

    /**
     * A SecurityException, the type checkExit is allowed to throw; status keeps the code that was
     * passed to exit.
     */
    public static final class ExitTrapped extends SecurityException {
        public final int status;

        ExitTrapped(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }
}
