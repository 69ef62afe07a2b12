// Stand-in for the diagnostics SDK's custom-event data: a context, the description, the event id
// and the report path.
package com.google.android.material.datepicker;

import android.content.Context;

public final class d_2 {
    public final Context a;
    public String b;
    public String c;
    public String d;

    public d_2(Context context, int kind) {
        this.a = context;
    }
}
