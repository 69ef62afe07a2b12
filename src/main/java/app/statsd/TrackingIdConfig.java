/*
 * Declares the userTrackingIds key and holds a context and a list of tracking ids, with no methods
 * of its own.
 */
package app.statsd;

import android.content.Context;

import java.util.List;

public class TrackingIdConfig implements AppEnablement {
    private Context context;
    private List<String> trackingIds;

    public static final String USER_TRACKING_IDS_KEY = "userTrackingIds";
}
