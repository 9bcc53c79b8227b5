/*
 * Runnable that closes the MainActivity drawer holding menuList, so the close can be posted to run
 * later.
 */
package com.dradetor.android.client.ui;

class CloseDrawerTask implements Runnable {
    
    final MainActivity activity;
    
    CloseDrawerTask(MainActivity host) {
        activity = host;
    }
    
    @Override
    public void run() {
        // Skips the call while the drawer layout is not set.
        if (activity.drawerLayout != null) {
            activity.drawerLayout.closeDrawer(activity.menuList);
        }
    }
    
}
