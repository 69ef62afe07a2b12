/*
 * Fails the device when the country ISO code read from a system property is in the unsupported set
 * from the policy.
 */
package app.gru.condition;

import android.os.SemSystemProperties;
import android.util.Log;

import java.util.Set;

public final class CountryCheck extends SupportCheck {

    public static final String TAG = "Gru-" + CountryCheck.class.getSimpleName();

    /**
     * Cache of the last ISO code read; null means the next isSupported call reads the property
     * again.
     */
    public String cachedIso;
    public final Set unsupportedCountries;

    {
        this.cachedIso = null;
    }

    public CountryCheck(Set unsupportedCountries) {
        this.unsupportedCountries = unsupportedCountries;
    }

    public static String readCountryIso() {
        // Returns an empty string when the property is unset, so an empty code fails only if the
        // set contains one.
        String countryIsoCode = SemSystemProperties.get("ro.csc.countryiso_code", "");
        Log.i(TAG, "countyIsoCode : " + countryIsoCode);
        return countryIsoCode;
    }

    @Override
    public final boolean isSupported() {
        if (this.cachedIso == null) {
            this.cachedIso = readCountryIso();
        }
        boolean isSupported = true;
        if (this.unsupportedCountries.contains(this.cachedIso)) {
            Log.e(TAG, "Device is not available country. : " + this.cachedIso);
            isSupported = false;
        } else {
            // The code is kept only while the country is unsupported.
            this.cachedIso = null;
        }
        return isSupported;
    }
}
