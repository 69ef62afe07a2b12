// Host stand-in for the policy service's provider (content://com.samsung.android.scpm.policy).
// register gives a token computed from the package and its signature; a policy file is served from
// the folder the example or a test names (policyDir), once as new per token and content, then as
// "already up to date"; getLastError tells why the last file request failed.
package host;

import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Statics are shared by all instances and cleared by reset; tokens and served files belong to one
 * instance, so a provider created by a new install knows no earlier token.
 */
public class PolicyServiceProvider extends ReadOnlyProvider {
    public static final String AUTHORITY = "com.samsung.android.scpm.policy";

    /**
     * Null means every request with a valid token fails with 404.
     */
    public static File policyDir;
    /** Set by a test: the service refuses every registration. */
    public static boolean refuseRegistrations;
    /**
     * Appended on every request, duplicates included: package names, submitted tokens, and policy
     * names, the last of them even when the token is rejected.
     */
    public static final List<String> registrations = new ArrayList<>();
    public static final List<String> submitted = new ArrayList<>();
    public static final List<String> fileRequests = new ArrayList<>();

    /**
     * Filled only by register; openFile accepts no other token.
     */
    private final Set<String> tokens = new HashSet<>();
    /**
     * Keyed "token/content", holding the content getStatus last answered for it.
     */
    private final Map<String, String> handed = new HashMap<>();
    /**
     * Per token, the last file served, as name:hash of its bytes.
     */
    private final Map<String, String> opened = new HashMap<>();
    /**
     * Starts at code 0 with an empty message; only openFile's failures change it, and a successful
     * open leaves the last error as it was.
     */
    private Bundle lastError = error(0, "");

    public static void reset() {
        policyDir = null;
        refuseRegistrations = false;
        registrations.clear();
        submitted.clear();
        fileRequests.clear();
    }

    private static Bundle error(int code, String message) {
        Bundle bundle = new Bundle();
        bundle.putInt("rcode", code);
        bundle.putString("rmsg", message);
        return bundle;
    }

    private static String sha256(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                // Two lowercase hex digits per byte, so the result is 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is required on every Java platform, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Bundle call(String method, String packageName, Bundle extras) {
        // Read for every method; null extras give a null token.
        String token = extras == null ? null : extras.getString("token");
        switch (method) {
            case "register": {
                String signature = extras == null ? null : extras.getString("signature");
                // A refusal answers code 2 and carries no token key.
                if (refuseRegistrations || signature == null || signature.isEmpty()) {
                    return error(2, "registration refused");
                }
                // Hex of SHA-256 over "package:signature", cut to its first 32 characters, so the
                // same package and signature always get the same token.
                String newToken = sha256((packageName + ":" + signature).getBytes()).substring(0, 32);
                tokens.add(newToken);
                registrations.add(packageName);
                Bundle reply = error(1, "registered");
                reply.putString("token", newToken);
                return reply;
            }
            case "submit":
                // Any token is accepted, even null or one never handed out, and the answer is
                // always code 0.
                submitted.add(token);
                return error(0, "");
            case "getStatus": {
                String content = opened.get(token);
                String key = token + "/" + content;
                // A token and content pair is new only once. For example, the first call after
                // file F is opened gives 1, a repeat gives 0, and serving changed bytes makes a
                // new key and so 1 again. Before any open, content is null and the code is 0.
                boolean isNew = content != null && !content.equals(handed.get(key));
                handed.put(key, content);
                return error(isNew ? 1 : 0, isNew ? "new policy" : "already up to date");
            }
            case "getLastError":
                return lastError;
            default:
                return error(2, "unknown method " + method);
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The policy name comes from the last path segment and the token from a query parameter;
        // the authority and mode are not checked.
        String policy = uri.getLastPathSegment();
        String token = uri.getQueryParameter("token");
        fileRequests.add(policy);
        // A null token is never in tokens, so it fails with 401 too.
        if (!tokens.contains(token)) {
            lastError = error(401, "unknown token");
            throw new FileNotFoundException("unknown token");
        }
        File file = policyDir == null ? null : new File(policyDir, policy);
        if (file == null || !file.isFile()) {
            lastError = error(404, "no policy " + policy);
            throw new FileNotFoundException("no policy " + policy);
        }
        try {
            // Recorded before the descriptor is opened, so the next getStatus treats this file as
            // the one to compare.
            opened.put(token, policy + ":" + sha256(Files.readAllBytes(file.toPath())));
        } catch (IOException e) {
            // A read failure is turned into FileNotFoundException without setting lastError.
            throw new FileNotFoundException(e.getMessage());
        }
        // Always read-only, whatever mode was asked for.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
