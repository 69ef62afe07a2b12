// Host stand-in for the diagnostics agent's receiving end: keeps each custom event it receives.
package host;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

import event.CustomEventTask;

public class DiagMonAgent extends BroadcastReceiver {
    /**
     * Static, so it gathers intents from every instance of this receiver; listen empties it, so it
     * holds only events sent since the last Host.start.
     */
    public static final List<Intent> received = new ArrayList<>();

    public static void listen(Context context) {
        received.clear();
        // Exported, so broadcasts sent by other packages reach it as well.
        context.registerReceiver(new DiagMonAgent(), new IntentFilter(CustomEventTask.ACTION_CUSTOM_EVENT),
                Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Delivery runs on the main looper, so a test may need to idle it before reading received.
        received.add(intent);
    }
}
