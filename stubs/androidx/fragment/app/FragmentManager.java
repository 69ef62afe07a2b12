// Stand-in for the support library's fragment manager: the activity's framework FragmentManager.
package androidx.fragment.app;

import android.app.Activity;

public final class FragmentManager {
    private final Activity activity;

    public FragmentManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * AndroidX's FragmentManager has no such method and manages fragments itself.
     */
    public android.app.FragmentManager getFragmentManager() {
        return activity.getFragmentManager();
    }
}
