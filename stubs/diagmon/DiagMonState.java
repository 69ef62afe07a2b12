// Stand-in for the diagnostics SDK's global state. Configuration type 1 is unset, 2 default, 3 custom.
package diagmon;

import setup.DiagMonConfiguration;

public final class DiagMonState {
    public static final String AGENT_PACKAGE = "com.sec.android.diagmonagent";

    public static DiagMonConfiguration configuration;
    public static int configurationType = 1;
    /** The package that custom events are delivered to; set once a configuration is installed. */
    public static String sender;
    public static boolean exceptionLoggingEnabled;
    public static Thread.UncaughtExceptionHandler defaultHandler;

    public static void onConfigured() {
        sender = AGENT_PACKAGE;
    }
}
