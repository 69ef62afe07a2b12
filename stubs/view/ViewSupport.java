// Stand-in for the support library's view helpers: hands on to the framework View.
package view;

import android.view.View;

public final class ViewSupport {
    public static void setAccessibilityPaneTitle(View view, CharSequence title) {
        // Needs API 28 here, unlike AndroidX ViewCompat, which falls back on older versions.
        view.setAccessibilityPaneTitle(title);
    }
}
