/*
 * Builds the top-level settings screen in code with one entry that opens the device-health
 * settings activity.
 */
package mainsettings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.samsung.android.gru.R;
import com.samsung.android.gru.settings.devicehelath.DeviceHealthSettings;

/**
 * One entry, "Device health", that opens DeviceHealthSettings.
 */
public class MainSettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        Preference deviceHealth = new Preference(getActivity());
        // This key identifies the entry within the screen's preference hierarchy.
        deviceHealth.setKey("device_health");
        deviceHealth.setTitle(R.string.device_health);
        // Attaching the intent makes a tap start DeviceHealthSettings with no click listener
        // needed.
        deviceHealth.setIntent(new Intent(getActivity(), DeviceHealthSettings.class));
        screen.addPreference(deviceHealth);
        // The screen is built fresh on each onCreate, so nothing is inflated from XML.
        setPreferenceScreen(screen);
    }
}
