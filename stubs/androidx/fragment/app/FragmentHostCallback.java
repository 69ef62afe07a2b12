// Stand-in for the support library's fragment host: it holds the fragment manager.
package androidx.fragment.app;

import android.app.Activity;

/**
 * Final and not generic, unlike AndroidX's abstract FragmentHostCallback.
 */
public final class FragmentHostCallback {
    public final FragmentManager fragmentManager;

    public FragmentHostCallback(Activity activity) {
        this.fragmentManager = new FragmentManager(activity);
    }
}
