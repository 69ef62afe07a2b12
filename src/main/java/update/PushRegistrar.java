/*
 * Registers this app with a remote service through a ServiceClient built with 1, sending the
 * package name and its signing certificate. On status 1 it submits the returned token with the
 * package name through a second client built with 0. The token is saved in preferences in every
 * reply case, and any failure is only logged.
 */
package update;

import android.content.Context;
import android.util.Log;

import client.ServiceClient;
import model.RegistrationInfo;
import prefs.PreferenceStore;
import result.RegistrationResult;

public abstract class PushRegistrar {
    public static final String TAG = "Gru-".concat(PushRegistrar.class.getSimpleName());

    public static void register(Context context) {
        RegistrationResult replyMessage;
        Log.i(TAG, "register");
        ServiceClient client = new ServiceClient(context, 0);
        ServiceClient registrationClient = new ServiceClient(context, 1);
        try {
            // Flag 134217728 is PackageManager.GET_SIGNING_CERTIFICATES; only the first signer's
            // certificate, as a hex string, is sent.
            replyMessage = registrationClient.register(context.getPackageName(),
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 134217728).signingInfo
                            .getApkContentsSigners()[0].toCharsString());
            // The token is stored before the status is checked, so a failed reply also overwrites
            // the saved value.
            PreferenceStore.putString(context, "token", replyMessage.token);
            if (replyMessage.status == 1) {
                client.submit(new RegistrationInfo(replyMessage.token, context.getPackageName()));
                Log.d(TAG, "Registration success");
                return;
            }
            Log.e(TAG, "failed to register: rcode = " + replyMessage.status + ", rmsg = " + replyMessage.message);
        } catch (Exception e) {
            Log.e(TAG, "cannot register package : " + e.getMessage());
        }
    }
}
