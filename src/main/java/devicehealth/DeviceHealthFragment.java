/*
 * Builds the device-health settings screen in code: one switch for each registered feature that
 * reports hasUI, all stored in the preference file named by Prefs. Each switch is keyed by the
 * feature's switch name and titled with the feature's name.
 */
package devicehealth;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import app.prefs.Prefs;

import com.samsung.android.gru.statsd.config.ConfigFeature;
import com.samsung.android.gru.statsd.config.FeatureRegistry;

/**
 * One switch per registered feature that has UI, keyed by the feature's switch name in the file where
 * SwitchPolicyManager writes the enabled features' defaults.
 */
public class DeviceHealthFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This must be set before any preference is added, so that the switches read and write
        // this file rather than the default one.
        getPreferenceManager().setSharedPreferencesName(Prefs.getPrefsName(getActivity()));
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        // Switches appear in the order getFeatures returns the features; features without UI get
        // no switch at all.
        for (ConfigFeature feature : FeatureRegistry.getInstance(getActivity()).getFeatures()) {
            if (feature.hasUI()) {
                SwitchPreference featureSwitch = new SwitchPreference(getActivity());
                // The key ties the stored on/off value to the feature's switch name, so toggling
                // the switch writes under that name.
                featureSwitch.setKey(feature.getSwitchName());
                featureSwitch.setTitle(feature.getName());
                screen.addPreference(featureSwitch);
            }
        }
        setPreferenceScreen(screen);
    }
}
