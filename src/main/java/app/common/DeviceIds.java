/*
 * Turns the device's ANDROID_ID into a stable decimal string by hashing it with SHA-256. When the
 * device has no ANDROID_ID, a random UUID is saved once under "tracking_seed" and reused as the
 * seed on later calls.
 */
package app.common;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import prefs.PreferenceStore;

public abstract class DeviceIds {
    /**
     * A decimal number derived from the device's ANDROID_ID, or from a random seed kept in the
     * preferences when the device has none, so it stays the same on one device.
     */
    public static String getTrackingId(Context context) {
        String seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (seed == null || seed.isEmpty()) {
            seed = PreferenceStore.getString(context, "tracking_seed");
            if (seed.isEmpty()) {
                seed = UUID.randomUUID().toString();
                PreferenceStore.putString(context, "tracking_seed", seed);
            }
        }
        try {
            // Hashing the UTF-8 bytes gives a 32-byte digest whatever the seed's length.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the digest as unsigned, so the string has no minus sign and at most
            // 78 digits. Leading zero bytes only make it shorter.
            return new BigInteger(1, digest).toString(10);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
