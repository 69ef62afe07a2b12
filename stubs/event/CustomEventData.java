// Stand-in for the diagnostics SDK's custom-event data: a context, the description, the event id
// and the report path.
package event;

import android.content.Context;

public final class CustomEventData {
    public final Context context;
    public String description;
    public String eventId;
    public String reportPath;

    public CustomEventData(Context context, int kind) {
        this.context = context;
    }
}
