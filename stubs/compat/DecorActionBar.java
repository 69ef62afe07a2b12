// Stand-in for the support library's action bar: hands on to the framework action bar.
package compat;

import android.app.Activity;

import androidx.appcompat.widget.a4;

public final class DecorActionBar {
    private final Activity activity;
    public final a4 decorToolbar;

    public DecorActionBar(Activity activity, a4 decorToolbar) {
        this.activity = activity;
        this.decorToolbar = decorToolbar;
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        activity.getActionBar().setDisplayHomeAsUpEnabled(enabled);
        decorToolbar.b = activity.getActionBar().getDisplayOptions();
    }
}
