package com.dradetor.android.client.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.core.CodeListener;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.core.AppController;
import com.dradetor.android.client.core.data.Room;
import com.dradetor.android.client.ui.fragment.ExpandableListFragment;
import com.dradetor.android.client.ui.fragment.RoomFragment;
import com.dradetor.android.client.ui.fragment.SceneFragment;
import com.dradetor.android.client.ui.fragment.SecurityFragment;
import com.dradetor.android.client.ui.fragment.SettingFragment;
import com.dradetor.android.client.ui.fragment.TriggerFragment;
import com.dradetor.android.client.ui.fragment.BaseFragment;
import com.dradetor.android.client.ui.adapter.MainMenuAdapter;
import com.dradetor.android.client.ui.adapter.MainMenuAdapter.ItemType;
import com.dradetor.android.client.ui.adapter.MainMenuItem;
import com.dradetor.android.client.ui.adapter.RoomMenuItem;
import com.dradetor.android.client.ui.dialog.UpdateDialogActivity;
import com.dradetor.android.qhome.R;

import java.util.UUID;

/**
 * Main screen: a drawer menu of sections, with the selected section's fragment shown in
 * R.id.frame_main. Host data codes are handled only between onResume and onPause.
 */
public class MainActivity extends ClientBaseActivity implements ExpandableListView.OnChildClickListener,
        CodeListener {

    /**
     * Keys of the selected menu item in the saved state.
     */
    private static final String TYPE_KEY = IntentExtras.packageName + ".TYPE";
    /**
     * RID_KEY is written only for room menu items. For every other type it is absent and reads
     * back as null.
     */
    private static final String RID_KEY = IntentExtras.packageName + ".RID";

    ExpandableListView menuList;
    DrawerLayout drawerLayout;

    private MainMenuAdapter menuAdapter;
    private Handler handler;
    private android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    /**
     * The bundle of the last selection that produced a fragment. onSaveInstanceState writes it
     * back, so a recreated activity reopens the same section.
     */
    private Bundle savedState;
    /**
     * Set by requestConnection so that onCancelled can undo the requested change. requestedLanMode
     * holds the requested state.
     */
    private boolean reconnectPending;
    private boolean requestedLanMode;

    private Runnable closeDrawerTask = new CloseDrawerTask(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        setContentView(R.layout.activity_main);

        // Set up drawer layout
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // Without a drawer, drawerToggle stays null, and every later use checks for that.
        if (drawerLayout == null) {
            // Layout without a drawer
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } else {
            drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open,
                    R.string.drawer_close);
            drawerLayout.setDrawerListener(drawerToggle);
        }

        // Set up list
        menuList = (ExpandableListView) findViewById(R.id.list_mainmenu);
        menuAdapter = new MainMenuAdapter(this);
        menuList.setAdapter(menuAdapter);
        menuList.setOnChildClickListener(this);

        handler = new Handler();

        ItemType defaultItem = ItemType.ROOM;
        // A saved selection that restores takes priority. The intent action only changes the
        // default, so a recreated activity keeps its restored section even when it was launched
        // with the sensor action.
        if (savedInstanceState == null || !restoreSelection(savedInstanceState)) {
            if (IntentExtras.openSensorAction.equals(intent.getAction())) {
                defaultItem = ItemType.SECURITY;
            }

            // The default item must exist in the adapter, because createItemArgs reads
            // menuItem.type without a null check.
            restoreSelection(createItemArgs(menuAdapter.findItem(defaultItem)));
        }
    }

    /**
     * Called to toggle menu drawer between open and closed.
     * 
     * @param item menu item
     * 
     * @return <code>true</code> if the click was handled
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the item first. Only items it leaves unhandled reach ToolbarActivity,
        // where home calls onBackPressed.
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called when the activity would be stopped because the other has started.
     */
    @Override
    protected void onPause() {
        // Removing the listener here matches adding it in onResume, so codes are only handled
        // while this screen is in front.
        super.onPause();
        HomerClient client = getClient();
        if (client != null) {
            client.removeListener(this);
        }
    }

    /**
     * Called right after {@link #onStart()}.
     * 
     * @param savedInstanceState saved instance state bundle
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    /**
     * Called when the activity would be started because the other has finished.
     */
    @Override
    protected void onResume() {
        super.onResume();
        HomerClient client = getClient();
        if (client != null) {
            // Resuming drops any pending revert, so a later cancel falls through to the base
            // handling.
            reconnectPending = false;
            client.addListener(this);
            // The update check runs on every resume that has a client, not only on the first one.
            if (UpdateDialogActivity.isUpdateAvailable(this)) {
                startActivity(UpdateDialogActivity.createIntent(this, false));
            }
        }
    }

    /**
     * Saves the current selection.
     * 
     * @param outState saved instance state bundle
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Replays the bundle that restoreSelection last accepted, so its TYPE_KEY and RID_KEY come
        // back in onCreate.
        outState.putAll(savedState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected HomerClient createClient() {
        // With no host id extra, the base client is used. With one, a current client for a
        // different host gets close() first. Then hid becomes the current host and its client is
        // fetched. Auto-reconnect follows the LAN extra only when that client is CLOSED.
        Intent intent = getIntent();
        UUID hid = (UUID) intent.getSerializableExtra(IntentExtras.hidExtra);

        boolean shouldUseLocalPassword = intent.getBooleanExtra(IntentExtras.lanModeExtra, false);

        HomerClient client;
        if (hid == null) {
            client = super.createClient();
        } else {
            client = AppController.getClient();
            if (client != null && !hid.equals(client.getUuid())) {
                client.close();
            }
            AppController.getPreferences().setCurrentHid(hid);

            client = AppController.getClient(hid);
            if (client.getState() == HomerClient.State.CLOSED) {
                client.connect(shouldUseLocalPassword);
            }
        }
        return client;
    }

    @Override
    public void onCode(int code) {
        // Each bit is tested on its own, so one code can refresh both the room list and the
        // security item.
        if ((code & 2) != 0) {
            menuAdapter.setRooms(getRepository().getRooms());
        }
        if ((code & 0x10) != 0) {
            menuAdapter.findItem(ItemType.SECURITY).setSelected(getRepository().hasActiveSensor());
        }
    }

    /**
     * Changes the connection mode; the change is reverted if the progress is cancelled.
     * 
     * @param lanMode requested LAN mode
     */
    public void requestConnection(boolean lanMode) {
        // Records the request before acting, so a cancelled progress dialog can restore the
        // opposite state in onCancelled.
        reconnectPending = true;
        requestedLanMode = lanMode;
        switchLanMode(lanMode);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this activity. The whole task moves to the background instead.
        moveTaskToBack(true);
    }

    /**
     * Called when a menu item is selected.
     * 
     * @param parent the list that was clicked
     * @param view the view that was clicked within the ExpandableListView
     * @param groupPosition the group position of the view that was clicked
     * @param childPosition the child position within the group of the view that was clicked
     * @param id the row id of the view that was clicked
     * @return <code>true</code> if the callback consumed the click, <code>false</code> otherwise
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        // A position without a menu item leaves the click unconsumed.
        MainMenuItem item = (MainMenuItem) menuAdapter.getChildRow(groupPosition, childPosition);
        if (item == null) {
            return false;
        }

        // The drawer close is scheduled 50 ms later, and only when the selection produced a
        // fragment.
        if (restoreSelection(createItemArgs(item))) {
            handler.postDelayed(closeDrawerTask, 50);
            return true;
        }
        return false;
    }

    /**
     * Called by the system when the device configuration changes while your activity is running.
     * <p>
     * Note that this will only be called if you have selected configurations you would like to handle with the
     * {@link android.R.attr#configChanges} attribute in your manifest. If any configuration change occurs that is not
     * selected to be reported by that attribute, then instead of reporting it the system will stop and restart the
     * activity (to have it launched with the new configuration).
     * <p>
     * At the time that this function has been called, your Resources object will have been updated to return resource
     * values matching the new configuration.
     * 
     * @param configuration the new device configuration
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(configuration);
        }
    }

    @Override
    public void onCancelled() {
        // A cancel during a requested change restores the previous state, which is the opposite of
        // requestedLanMode. Any other cancel uses the base behaviour, closeAndGoHome.
        if (reconnectPending) {
            reconnectPending = false;
            switchLanMode(!requestedLanMode);
        } else {
            super.onCancelled();
        }
    }

    @Override
    protected void onAccepted() {
        super.onAccepted();
        // Acceptance by the server clears the pending revert, the same as onResume does.
        reconnectPending = false;
    }

    /**
     * Restores selection from specified savedInstanceState.
     * 
     * @param savedInstanceState saved instance state bundle
     * @return true if there is a saved state to restore
     */
    private boolean restoreSelection(Bundle savedInstanceState) {
        ItemType type = (ItemType) savedInstanceState.get(TYPE_KEY);
        UUID rid = (UUID) savedInstanceState.getSerializable(RID_KEY);
        // Without a type nothing is restored, and onCreate falls back to the default item.
        if (type == null) {
            return false;
        }

        BaseFragment fragment = null;
        MainMenuItem mainItem = menuAdapter.findItem(type);
        // The title defaults to the menu label. For rooms it is replaced by the room's display
        // name when the room is found.
        String title = mainItem.label;

        switch (type) {
        case SECURITY:
            fragment = new SecurityFragment();
            break;

        case TRIGGER:
            fragment = new TriggerFragment();
            break;

        case SCENE:
            fragment = new SceneFragment();
            break;

        case DEVICE:
            fragment = new ExpandableListFragment();
            break;

        case ROOM:
            // rid is null when the bundle had no RID_KEY. The room may then be null and is passed
            // to newInstance as it is.
            Room room = getRepository().findRoom(rid);
            if (room != null) {
                title = room.getDisplayName(this);
            }
            fragment = RoomFragment.newInstance(room);
            break;

        case SETTING:
            fragment = new SettingFragment();
            break;

        default:
            break;
        }

        // Title, fragment, adapter selection and savedState are updated only when a fragment was
        // created. An unmatched type leaves everything unchanged and returns false.
        if (fragment != null) {
            setTitle(title);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_main, fragment).commit();

            menuAdapter.setSelection(type, rid);
            savedState = savedInstanceState;
            return true;
        }
        return false;
    }

    /**
     * Reconnects the client in the given mode unless it is already in it.
     * 
     * @param lanMode new LAN mode
     */
    private void switchLanMode(boolean lanMode) {
        HomerClient client = getClient();
        // Does nothing when the authenticated state already equals the requested one.
        if (client.isLocal() != lanMode) {
            client.close();
            client.connect(lanMode);
        }
    }

    /**
     * Initializes arguments with specifying menu item.
     * 
     * @param menuItem menu item
     */
    protected Bundle createItemArgs(MainMenuItem menuItem) {
        // TYPE_KEY is always set and RID_KEY only for room items. These are the same keys that
        // restoreSelection reads back.
        Bundle args = new Bundle();
        args.putSerializable(TYPE_KEY, menuItem.type);
        if (menuItem instanceof RoomMenuItem) {
            args.putSerializable(RID_KEY, ((RoomMenuItem) menuItem).room.rid);
        }
        return args;
    }
}
