// Stand-in for appcompat-v7's ActionBarDrawerToggle, which no registry serves: the toolbar's
// navigation button opens and closes the drawer.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private final String openText;
    private final String closeText;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
            int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        openText = activity.getString(openDrawerContentDescRes);
        closeText = activity.getString(closeDrawerContentDescRes);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ActionBarDrawerToggle.this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    ActionBarDrawerToggle.this.drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    ActionBarDrawerToggle.this.drawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });
    }

    public void syncState() {
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size);
        toolbar.setNavigationContentDescription(
                drawerLayout.isDrawerOpen(GravityCompat.START) ? closeText : openText);
    }

    /**
     * The slide offset is ignored here, whereas appcompat's toggle moves its hamburger-to-arrow
     * icon along with the drawer.
     */
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    public void onDrawerOpened(View drawerView) {
        syncState();
    }

    public void onDrawerClosed(View drawerView) {
        syncState();
    }

    public void onDrawerStateChanged(int newState) {
    }
}
