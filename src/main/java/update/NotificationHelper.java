/*
 * Registers one notification channel with a fixed id, borrowing its visible name from a string
 * resource of the platform framework package.
 */
package update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

public abstract class NotificationHelper {
    public static final String TAG = "Gru-".concat(NotificationHelper.class.getSimpleName());

    public static void createNotificationChannel(Context context) {
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        // getIdentifier returns 0 when the resource is absent, and getString then throws
        // Resources.NotFoundException to the caller.
        int identifier = Resources.getSystem().getIdentifier("global_action_settings", "string", "android");
        String channelName = Resources.getSystem().getString(identifier);
        // Importance 4 is NotificationManager.IMPORTANCE_HIGH; recreating a channel with an
        // existing id does not add a second one.
        notificationManager.createNotificationChannel(new NotificationChannel("SystemUpdateNotificationChannel", channelName, 4));
        Log.d(TAG, "create notification channel");
    }
}
