// Stand-in for the diagnostics SDK's custom-event task: hands the report to the diagnostics agent.
package event;

import android.content.Intent;
import android.util.Log;

import dma.DmaHelper;
import setup.DiagMonConfiguration;

public final class CustomEventTask implements Runnable {
    public static final String ACTION_CUSTOM_EVENT = "com.sec.android.diagmonagent.intent.CUSTOM_EVENT";

    private final DiagMonConfiguration configuration;
    private final String agentPackage;
    private final CustomEventData data;

    public CustomEventTask(DiagMonConfiguration configuration, String agentPackage, CustomEventData data) {
        this.configuration = configuration;
        this.agentPackage = agentPackage;
        this.data = data;
    }

    @Override
    public void run() {
        Intent intent = new Intent(ACTION_CUSTOM_EVENT).setPackage(agentPackage)
                .putExtra("serviceId", configuration.serviceId)
                .putExtra("eventId", data.eventId)
                .putExtra("description", data.description)
                .putExtra("reportPath", data.reportPath);
        data.context.sendBroadcast(intent);
        Log.i(DmaHelper.TAG, "CustomEventReport sent : " + data.reportPath);
    }
}
