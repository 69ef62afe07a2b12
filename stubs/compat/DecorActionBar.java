// Stand-in for the support library's action bar: hands on to the framework action bar.
package compat;

import android.app.Activity;

import androidx.appcompat.widget.ToolbarWidgetWrapper;

public final class DecorActionBar {
    private final Activity activity;
    public final ToolbarWidgetWrapper decorToolbar;

    public DecorActionBar(Activity activity, ToolbarWidgetWrapper decorToolbar) {
        this.activity = activity;
        this.decorToolbar = decorToolbar;
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        activity.getActionBar().setDisplayHomeAsUpEnabled(enabled);
        decorToolbar.displayOpts = activity.getActionBar().getDisplayOptions();
    }
}
