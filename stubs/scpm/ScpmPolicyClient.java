// Stand-in for the policy-push client library's policy client.
package scpm;

import android.content.Context;

import compat.PolicyClient;

public final class ScpmPolicyClient extends PolicyClient {
    public ScpmPolicyClient(Context context, int mode) {
        super(context, "ScpmPolicyClient");
    }
}
