// Stand-in for the policy-push client library's registration client.
package client;

import android.content.Context;
import android.os.Bundle;

import compat.PolicyClient;
import model.RegistrationInfo;
import result.RegistrationResult;

public final class ServiceClient extends PolicyClient {
    public ServiceClient(Context context, int mode) {
        super(context, "ServiceClient");
    }

    public RegistrationResult register(String packageName, String signature) {
        Bundle extras = new Bundle();
        extras.putString("signature", signature);
        Bundle reply = call("register", packageName, extras);
        if (reply == null) {
            throw new IllegalStateException("policy service did not answer");
        }
        return new RegistrationResult(reply.getString("token"), reply.getInt("rcode"), reply.getString("rmsg"));
    }

    public void submit(RegistrationInfo info) {
        Bundle extras = new Bundle();
        extras.putString("token", info.token);
        call("submit", info.packageName, extras);
    }
}
