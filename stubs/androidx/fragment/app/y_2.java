// Stand-in for the support library's fragment host: r is its fragment manager.
package androidx.fragment.app;

import android.app.Activity;

public final class y_2 {
    public final n0_2 r;

    public y_2(Activity activity) {
        this.r = new n0_2(activity);
    }
}
