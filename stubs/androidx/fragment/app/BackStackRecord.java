// Stand-in for the support library's fragment transaction.
package androidx.fragment.app;

import android.app.Fragment;
import android.app.FragmentTransaction;

/**
 * Wraps a framework transaction, unlike AndroidX's record, which itself extends
 * FragmentTransaction.
 */
public final class BackStackRecord {
    private final FragmentTransaction transaction;

    public BackStackRecord(FragmentManager manager) {
        this.transaction = manager.getFragmentManager().beginTransaction();
    }

    public void replace(int containerId, Fragment fragment) {
        transaction.replace(containerId, fragment);
    }

    public int commitInternal(boolean allowStateLoss) {
        return allowStateLoss ? transaction.commitAllowingStateLoss() : transaction.commit();
    }
}
