// Stand-in for appcompat-v7's AppCompatActivity, which no registry serves: a support-v4
// FragmentActivity whose support action bar is the framework's own action bar.
package android.support.v7.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * Returns the framework ActionBar here, not appcompat's.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
