/*
 * Click handler whose onClick does nothing; it only stores the drawer toggle given to its
 * constructor.
 */
package gov.dalsarex.elecciones2015.activity;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final MenuDrawerToggle drawerToggle;

    EmptyClickListener(MenuDrawerToggle drawerToggle) {
        this.drawerToggle = drawerToggle;
    }

    @Override
    public void onClick(View view) {
        // Dummy method
    }
}
