// Stand-in for the support library's fragment transaction: g replaces a container's fragment, d commits.
package androidx.fragment.app;

import android.app.Fragment;
import android.app.FragmentTransaction;

public final class a_2 {
    private final FragmentTransaction transaction;

    public a_2(n0_2 manager) {
        this.transaction = manager.getFragmentManager().beginTransaction();
    }

    public void g(int containerId, Fragment fragment) {
        transaction.replace(containerId, fragment);
    }

    public int d(boolean allowStateLoss) {
        return allowStateLoss ? transaction.commitAllowingStateLoss() : transaction.commit();
    }
}
