/*
 * Shows the device health settings screen: onCreate puts a DeviceHealthFragment into the layout's
 * frame, enables the up arrow and titles the toolbar "Device health", and selecting the home item
 * finishes the activity.
 */
package com.samsung.android.gru.settings.devicehelath;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.ToolbarWidgetWrapper;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import com.samsung.android.gru.R;

import compat.BaseActivity;
import compat.DecorActionBar;

import view.ViewSupport;

import devicehealth.DeviceHealthFragment;

public class DeviceHealthSettings extends BaseActivity {
    public DeviceHealthFragment deviceHealthFragment;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_settings_devicehealth);
        this.deviceHealthFragment = new DeviceHealthFragment();
        FragmentManager fragmentManager = fragments.host.fragmentManager;
        // Same transaction pattern as MainSettings: replace the frame's content, then commit
        // without allowing state loss.
        BackStackRecord transaction = new BackStackRecord(fragmentManager);
        transaction.replace(R.id.deviceHealthFrameLayout, this.deviceHealthFragment);
        transaction.commitInternal(false);
        DecorActionBar actionBar = getSupportActionBar();
        // Without an action bar the fragment still loads, but no up arrow or title is set.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Sets the title on the toolbar wrapper
            ToolbarWidgetWrapper toolbarWrapper = actionBar.decorToolbar;
            // titleSet is set before the display check, so the accessibility pane title below is
            // applied whenever the title is shown.
            toolbarWrapper.titleSet = true;
            toolbarWrapper.title = "Device health";
            // When the show-title option is clear, the toolbar title is left unchanged.
            if ((toolbarWrapper.displayOpts & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
                Toolbar toolbar = toolbarWrapper.toolbar;
                toolbar.setTitle("Device health");
                if (toolbarWrapper.titleSet) {
                    // The pane title on the root view gives accessibility services a name to
                    // announce for this screen.
                    ViewSupport.setAccessibilityPaneTitle(toolbar.getRootView(), "Device health");
                }
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Only the home (up) item is handled here; any other item goes to the superclass, and the
        // home item closes this screen.
        if (itemId != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }
}
