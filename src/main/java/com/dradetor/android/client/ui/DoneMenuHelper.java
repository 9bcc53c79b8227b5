/*
 * Manages a done item in the action bar for an editor activity that must also implement
 * EditorHost. setDoneVisible stores the flag and invalidates the menu so that updateMenu applies
 * it. The activity routes back presses, menu selections and activity results through here. Back
 * asks before discarding only when done is visible and the host can complete. Done saves and
 * finishes, or opens the mode-switch dialog when completion is not possible.
 */
package com.dradetor.android.client.ui;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.dradetor.android.client.ui.dialog.AlertDialogBuilder;
import com.dradetor.android.qhome.R;

public class DoneMenuHelper {
    
    private final ClientBaseActivity activity;
    private final EditorHost host;
    
    private boolean doneVisible;
    
    public DoneMenuHelper(ClientBaseActivity activity) {
        this.activity = activity;
        // Casts the same activity, so an activity that does not implement EditorHost fails here
        // with ClassCastException.
        host = (EditorHost) activity;
    }
    
    public void handleBack() {
        if (doneVisible && host.canComplete()) {
            // Request code 32371: discard-changes dialog result.
            new AlertDialogBuilder(activity)
                    .setMessage(R.string.dialog_editor_discard)
                    .setPositiveText(android.R.string.yes)
                    .setNegativeText(android.R.string.no)
                    .startForResult(32371);
        } else activity.finish();
    }
    
    public void setDoneVisible(boolean doneVisible) {
        this.doneVisible = doneVisible;
        activity.supportInvalidateOptionsMenu();
    }
    
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled;
        switch (requestCode) {
            case 32371:
                handled = true;
                // Only result code 2 finishes. The request is reported handled either way, so the
                // caller does not process it again.
                if (resultCode == 2) activity.finish();
                break;
            default:
                handled = false;
        }
        
        return handled;
    }
    
    public boolean inflateMenu(Menu menu) {
        activity.getMenuInflater().inflate(R.menu.actionbar_done, menu);
        return true;
    }
    
    public boolean handleMenuItem(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.menuitem_done:
                handled = true;
                if (host.canComplete()) {
                    host.saveChanges();
                    activity.finish();
                } else {
                    host.showModeSwitchDialog();
                }
                break;
            default:
                handled = false;
        }
        return handled;
    }
    
    public boolean updateMenu(Menu menu) {
        final MenuItem saveItem = menu.findItem(R.id.menuitem_done);
        // Expects the item added by inflateMenu to be present; findItem returns null otherwise.
        saveItem.setVisible(doneVisible);
        return true;
    }
    
}
