/*
 * Fails the device when its sales code, read fresh on every call, exactly matches an entry in the
 * unsupported set.
 */
package app.gru.condition;

import android.os.SemSystemProperties;
import android.util.Log;

import java.util.Set;

public final class SalesCodeCheck extends SupportCheck {

    public static final String TAG = "Gru-" + SalesCodeCheck.class.getSimpleName();

    public final Set unsupportedSalesCodes;

    public SalesCodeCheck(Set unsupportedSalesCodes) {
        this.unsupportedSalesCodes = unsupportedSalesCodes;
    }

    public static String getSalesCode() {
        String str = SemSystemProperties.get("persist.omc.sales_code", "");
        // The persist property wins when set; only an empty value there falls back to the ro.csc
        // property, read without a default.
        if ("".equals(str)) {
            str = SemSystemProperties.get("ro.csc.sales_code");
        }
        Log.i(TAG, "Sales code is loaded : " + str);
        return str;
    }

    @Override
    public final boolean isSupported() {
        String salesCode = getSalesCode();
        boolean isSupported = true;
        // Exact set membership, unlike the substring match in OneUiCheck.
        if (this.unsupportedSalesCodes.contains(salesCode)) {
            isSupported = false;
            Log.e(TAG, "Not supported sales code");
        }
        return isSupported;
    }
}
