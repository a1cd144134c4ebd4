package com.ebay.app.common.activities;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ebay.app.R;

/**
 * An activity whose layout may hold a left navigation drawer (R.id.drawer_layout).
 */
public class DrawerActivity extends BaseActivity {

    protected DrawerLayout getDrawerLayout() {
        return findViewById(R.id.drawer_layout);
    }

    /** Keeps the left drawer closed: it can't be swiped open on this screen. */
    public void lockLeftDrawer() {
        DrawerLayout drawerLayout = getDrawerLayout();
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
        }
    }
}
