/*
 * Callback interface that receives a Policy when the policy changes.
 */
package app.statsd;

import app.common.Policy;

public interface PolicyListener {
    void onPolicyChanged(Policy policy);

}
