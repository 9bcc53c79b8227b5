/*
 * Base for editor screens that wire a DoneMenuHelper into the activity's back, menu and result
 * callbacks and supply its EditorHost hooks, leaving saveChanges to subclasses. Editing can
 * complete only when the client is not local. Otherwise done opens a dialog whose confirmation
 * reconnects the client with connect(false). markEdited reveals the done item.
 */
package com.dradetor.android.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.ui.dialog.AlertDialogBuilder;
import com.dradetor.android.qhome.R;

public abstract class EditorActivity extends ClientBaseActivity implements EditorHost {
    
    private DoneMenuHelper menuHelper;
    
    public void markEdited() {
        setDoneMenuVisible(true);
    }
    
    @Override
    public boolean canComplete() {
        // A local client blocks completion. Done then routes to showModeSwitchDialog, and back
        // finishes without a discard prompt.
        return !getClient().isLocal();
    }
    
    @Override
    public void showModeSwitchDialog() {
        // Request code 42346: switch-mode dialog result.
        new AlertDialogBuilder(this)
                .setMessage(R.string.dialog_editor_lanmode)
                .setPositiveText(R.string.switch_wan)
                .setCancelButton()
                .startForResult(42346);
    }
    
    protected void setDoneMenuVisible(boolean visible) {
        menuHelper.setDoneVisible(visible);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper gets the first chance, so its discard request code never reaches the switch
        // below.
        if (!menuHelper.handleActivityResult(requestCode, resultCode, data)) {
            switch (requestCode) {
                case 42346:
                    // Result code 2 closes the client before connecting again, so the reconnect
                    // starts from a closed state.
                    if (resultCode == 2) {
                        final HomerClient client = getClient();
                        client.close();
                        client.connect(false);
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        menuHelper.handleBack();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuHelper = new DoneMenuHelper(this);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Only this callback guards against a null helper; the other menu and back callbacks
        // assume onCreate has already created it.
        if (menuHelper != null) return menuHelper.inflateMenu(menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return menuHelper.handleMenuItem(item) || super.onOptionsItemSelected(item);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return menuHelper.updateMenu(menu);
    }
    
}
