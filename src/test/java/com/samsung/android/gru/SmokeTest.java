package com.samsung.android.gru;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowLooper;

import host.EulaProvider;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void lazyBoot() throws Exception {
        ShadowLog.stream = System.out;
        ShadowSystemProperties.override("ro.build.type", "user");
        ShadowSystemProperties.override("host.eula_version", "E.2.0");
        ShadowSystemProperties.override("ro.csc.countryiso_code", "KR");
        Robolectric.setupContentProvider(EulaProvider.class, EulaProvider.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putInt(app.getContentResolver(), "samsung_errorlog_agree", 1);
        app.sendBroadcast(new Intent("com.samsung.intent.action.LAZY_BOOT_COMPLETE").setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        System.out.println("block=" + Settings.Global.getInt(app.getContentResolver(), "galaxy_system_update_block", 0));
        System.out.println("fetch=" + host.StatsdStandIn.getFetchOperation(83680001));
    }
}
