/*
 * Callback with a single method that receives the new target user as an int.
 */
package app.statsd;

public interface TargetUserListener {
    void onTargetUserChanged(int targetUser);
}
