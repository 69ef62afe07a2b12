// Stand-in for the support library's activity: the framework Activity with a toolbar action bar above
// the content, and its fragments reached through the host.
package compat;

import android.app.Activity;
import android.graphics.Color;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.ToolbarWidgetWrapper;
import androidx.fragment.app.FragmentHostCallback;

public class BaseActivity extends Activity {
    public final Fragments fragments = new Fragments(this);
    private DecorActionBar supportActionBar;

    public static final class Fragments {
        public final FragmentHostCallback host;

        Fragments(Activity activity) {
            this.host = new FragmentHostCallback(activity);
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
        root.addView(toolbar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        getLayoutInflater().inflate(layoutResId, root, true);
        super.setContentView(root);
        setActionBar(toolbar);
        supportActionBar = new DecorActionBar(this, new ToolbarWidgetWrapper(toolbar, getActionBar().getDisplayOptions()));
    }

    public DecorActionBar getSupportActionBar() {
        return supportActionBar;
    }
}
