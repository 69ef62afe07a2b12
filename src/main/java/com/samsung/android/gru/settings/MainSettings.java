/*
 * Hosts the main settings screen: onCreate inflates the layout and places a new
 * MainSettingsFragment into its main frame layout through a fragment transaction.
 */
package com.samsung.android.gru.settings;

import android.os.Bundle;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import com.samsung.android.gru.R;

import compat.BaseActivity;

import mainsettings.MainSettingsFragment;

public class MainSettings extends BaseActivity {
    public MainSettingsFragment settingsFragment;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_settings_main);
        this.settingsFragment = new MainSettingsFragment();
        FragmentManager fragmentManager = fragments.host.fragmentManager;
        BackStackRecord transaction = new BackStackRecord(fragmentManager);
        transaction.replace(R.id.mainFrameLayout, this.settingsFragment);
        // commitInternal(false) is the path a plain commit takes, which does not allow state loss,
        // so it must run before state is saved, as it does in onCreate.
        transaction.commitInternal(false);
    }
}
