/*
 * Robolectric tests build both settings activities and check the preference screens their
 * fragments show. The main-screen test finds the fragment in R.id.mainFrameLayout, clicks its
 * single row and reads which activity was started. The device health test first writes a policy
 * and runs lazy boot so that switch preferences exist. It then checks the action bar, the two
 * switches, and that only the home item finishes the activity.
 */
package com.samsung.android.gru.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Application;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.widget.ListView;

import com.samsung.android.gru.R;
import com.samsung.android.gru.settings.devicehelath.DeviceHealthSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;

import devicehealth.DeviceHealthFragment;
import host.Host;
import mainsettings.MainSettingsFragment;
import util.ReportDirs;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.start();
    }

    @Test
    public void mainSettingsShowsDeviceHealthEntryThatOpensItsScreen() {
        // setup() runs create, start and resume, so the fragment is attached and has a view before
        // it is looked up.
        MainSettings activity = Robolectric.buildActivity(MainSettings.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.mainFrameLayout);
        assertTrue(fragment instanceof MainSettingsFragment);
        PreferenceScreen screen = fragment.getPreferenceScreen();
        assertEquals(1, screen.getPreferenceCount());
        assertEquals("Device health", screen.getPreference(0).getTitle().toString());
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // Clicking with the adapter's row view for position 0 goes through the list's item-click
        // handling, as a tap would, and that starts the next activity.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(DeviceHealthSettings.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deviceHealthShowsTitleUpButtonAndOneSwitchPerFeatureWithUi() throws Exception {
        Host.supportedDevice(app);
        // Model SM-S911B matches the "SM-" prefix, and user sampling is 100. Only latency is
        // enabled, so after lazy boot switch_latency is on and switch_jank is off.
        ShadowBuild.setModel("SM-S911B");
        Files.writeString(new File(ReportDirs.getScpmDir(app), "policy.json").toPath(),
                "{\"version\": 2, \"enabledModels\": [\"SM-\"], \"samplingRatio\": {\"user\": 100},"
                        + " \"enabledConfigs\": {\"user\": [\"latency\"]}}");
        Host.broadcast(app, "com.samsung.intent.action.LAZY_BOOT_COMPLETE");
        DeviceHealthSettings activity = Robolectric.buildActivity(DeviceHealthSettings.class).setup().get();
        assertEquals("Device health", activity.getSupportActionBar().decorToolbar.toolbar.getTitle().toString());
        int options = activity.getActionBar().getDisplayOptions();
        assertTrue((options & ActionBar.DISPLAY_HOME_AS_UP) != 0 && (options & ActionBar.DISPLAY_SHOW_TITLE) != 0);
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.deviceHealthFrameLayout);
        assertTrue(fragment instanceof DeviceHealthFragment);
        PreferenceScreen screen = fragment.getPreferenceScreen();
        assertEquals(2, screen.getPreferenceCount());
        assertFalse(((SwitchPreference) screen.findPreference("switch_jank")).isChecked());
        assertTrue(((SwitchPreference) screen.findPreference("switch_latency")).isChecked());
        // An item id other than home is not handled and leaves the activity running; home returns
        // true and finishes it.
        assertFalse(activity.onOptionsItemSelected(new RoboMenuItem(R.id.mainFrameLayout)));
        assertFalse(activity.isFinishing());
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }
}
