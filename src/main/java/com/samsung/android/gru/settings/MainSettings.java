package com.samsung.android.gru.settings;

import android.os.Bundle;

import androidx.fragment.app.a_2;
import androidx.fragment.app.n0_2;
import androidx.fragment.app.y_2;

import com.samsung.android.gru.R;

import compat.BaseActivity;

import mainsettings.MainSettingsFragment;

/**
 * A new MainSettingsFragment is built on every onCreate, whether or not a saved-state bundle is
 * passed.
 */
public class MainSettings extends BaseActivity {
    public MainSettingsFragment settingsFragment;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_settings_main);
        this.settingsFragment = new MainSettingsFragment();
        n0_2 fragmentManager = ((y_2) fragments.host).r;
        a_2 transaction = new a_2(fragmentManager);
        transaction.g(R.id.mainFrameLayout, this.settingsFragment);
        transaction.d(false);
    }
}
