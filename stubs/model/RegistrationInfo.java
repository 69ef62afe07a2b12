// Stand-in for the policy-push client library's registration request.
package model;

public final class RegistrationInfo {
    public final String token;
    public final String packageName;

    public RegistrationInfo(String token, String packageName) {
        this.token = token;
        this.packageName = packageName;
    }
}
