/*
 * Checked exception that wraps statsd failures, naming the failed operation.
 */
package stats;

public class StatsException extends Exception {
    public StatsException(String operation, Throwable cause) {
        // For example, "addConfig" with a StatsUnavailableException gives the message "addConfig
        // failed", with the original as its cause.
        super(operation + " failed", cause);
    }
}
