// Stand-in for the diagnostics SDK's configuration.
package setup;

import android.content.Context;

import consent.AgreementState;

public final class DiagMonConfiguration {
    public final Context context;
    public final AgreementState agreementState = new AgreementState();
    public String agreement;
    public boolean agreed;
    public String serviceId;

    public DiagMonConfiguration(Context context) {
        this.context = context;
    }
}
