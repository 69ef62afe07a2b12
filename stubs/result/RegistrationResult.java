// Stand-in for the policy-push client library's registration reply: status 1 is registered.
package result;

public final class RegistrationResult {
    public final String token;
    public final int status;
    public final String message;

    public RegistrationResult(String token, int status, String message) {
        this.token = token;
        this.status = status;
        this.message = message;
    }
}
