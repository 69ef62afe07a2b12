// Stand-in for the support library's toolbar wrapper: a is the toolbar, b the display options
// (bit 8 shows the title), g whether a title is set, h the title.
package androidx.appcompat.widget;

public final class a4 {
    public final Toolbar a;
    public int b;
    public boolean g;
    public CharSequence h;

    public a4(Toolbar toolbar, int displayOptions) {
        this.a = toolbar;
        this.b = displayOptions;
    }
}
