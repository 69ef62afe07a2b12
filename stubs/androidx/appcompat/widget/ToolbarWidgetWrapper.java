// Stand-in for the support library's toolbar wrapper: the toolbar, its display options (bit 8 shows
// the title), whether a title is set, and the title.
package androidx.appcompat.widget;

public final class ToolbarWidgetWrapper {
    public final Toolbar toolbar;
    public int displayOpts;
    public boolean titleSet;
    public CharSequence title;

    /**
     * Only stores its arguments; AndroidX's constructor also reads the toolbar's title and
     * subtitle.
     */
    public ToolbarWidgetWrapper(Toolbar toolbar, int displayOptions) {
        this.toolbar = toolbar;
        this.displayOpts = displayOptions;
    }
}
