package com.samsung.android.gru.settings.devicehelath;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.a4;
import androidx.fragment.app.a_2;
import androidx.fragment.app.n0_2;
import androidx.fragment.app.y_2;

import com.samsung.android.gru.R;

import compat.BaseActivity;
import compat.DecorActionBar;

import view.ViewSupport;

import devicehealth.DeviceHealthFragment;

/**
 * Builds a new DeviceHealthFragment on every onCreate and shows a "Device health" title with an up
 * button.
 */
public class DeviceHealthSettings extends BaseActivity {
    public DeviceHealthFragment deviceHealthFragment;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_settings_devicehealth);
        this.deviceHealthFragment = new DeviceHealthFragment();
        n0_2 fragmentManager = ((y_2) fragments.host).r;
        a_2 transaction = new a_2(fragmentManager);
        transaction.g(R.id.deviceHealthFrameLayout, this.deviceHealthFragment);
        transaction.d(false);
        DecorActionBar actionBar = getSupportActionBar();
        // Without a support action bar, neither the up button nor the title is set.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Sets the title on the toolbar wrapper; 8 is the show-title display option
            a4 toolbarWrapper = (a4) actionBar.decorToolbar;
            toolbarWrapper.g = true;
            toolbarWrapper.h = "Device health";
            // When that bit is clear, the toolbar title is left unchanged.
            if ((toolbarWrapper.b & 8) != 0) {
                Toolbar toolbar = toolbarWrapper.a;
                toolbar.setTitle("Device health");
                if (toolbarWrapper.g) {
                    ViewSupport.setAccessibilityPaneTitle(toolbar.getRootView(), "Device health");
                }
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Home finishes this activity rather than starting a parent; all other items go to the
        // superclass.
        if (itemId != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }
}
