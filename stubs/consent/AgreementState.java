// Stand-in for the diagnostics SDK's user agreement.
package consent;

public final class AgreementState {
    public String value = "";
    public boolean valid;
}
