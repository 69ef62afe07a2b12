// Stand-in for the support library's fragment manager: the activity's framework FragmentManager.
package androidx.fragment.app;

import android.app.Activity;
import android.app.FragmentManager;

public final class n0_2 {
    private final Activity activity;

    public n0_2(Activity activity) {
        this.activity = activity;
    }

    public FragmentManager getFragmentManager() {
        return activity.getFragmentManager();
    }
}
