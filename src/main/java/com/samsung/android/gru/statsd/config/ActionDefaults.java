/*
 * A HashMap from action name to Boolean, filled with seventeen fixed entries when constructed:
 * thirteen are true and four are false. It is a plain HashMap, so callers can still put or remove
 * entries, and get on a name that is not listed returns null rather than false.
 */
package com.samsung.android.gru.statsd.config;

import java.util.HashMap;

class ActionDefaults extends HashMap<String, Boolean> {

    public ActionDefaults() {
        put("ACTION_EXPAND_PANEL", true);
        put("ACTION_TOGGLE_RECENTS", true);
        put("ACTION_FINGERPRINT_WAKE_AND_UNLOCK", true);
        put("ACTION_CHECK_CREDENTIAL", true);
        put("ACTION_CHECK_CREDENTIAL_UNLOCKED", true);
        put("ACTION_TURN_ON_SCREEN", false);
        put("ACTION_ROTATE_SCREEN", false);
        put("ACTION_FACE_WAKE_AND_UNLOCK", true);
        put("ACTION_START_RECENTS_ANIMATION", false);
        put("ACTION_ROTATE_SCREEN_CAMERA_CHECK", false);
        put("ACTION_ROTATE_SCREEN_SENSOR", true);
        put("ACTION_LOCKSCREEN_UNLOCK", true);
        put("ACTION_USER_SWITCH", true);
        put("ACTION_SWITCH_DISPLAY_UNFOLD", true);
        put("ACTION_UDFPS_ILLUMINATE", true);
        put("ACTION_SHOW_BACK_ARROW", true);
        put("ACTION_LOAD_SHARE_SHEET", true);
    }
}
