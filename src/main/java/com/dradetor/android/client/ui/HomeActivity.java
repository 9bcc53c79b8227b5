/*
 * Start screen that lists stored hosts and leads into MainActivity. onCreate registers which
 * account activity handles each rejection and reads the stored host and LAN state. It then shows
 * the guide once, or goes straight to MainActivity when a current host is stored, and inflates its
 * layout either way. onResume rebuilds the host list and picker through refreshHosts, and picker
 * changes update the host name and the stored last-selected id. Login, text entry, QR scan and
 * host removal are button handlers that start further activities; their results come back to
 * onActivityResult.
 */
package com.dradetor.android.client.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.client.core.AppController;
import com.dradetor.android.client.core.CustomerStore;
import com.dradetor.android.client.ui.account.AccountActivity;
import com.dradetor.android.client.ui.account.AccountInfoActivity;
import com.dradetor.android.client.ui.account.AccountLoginActivity;
import com.dradetor.android.client.ui.account.AccountSMSCodeActivity;
import com.dradetor.android.client.ui.account.HomerActivity;
import com.dradetor.android.client.ui.account.QRScanActivity;
import com.dradetor.android.client.ui.account.TextVerifyActivity;
import com.dradetor.android.client.ui.dialog.AlertDialogBuilder;
import com.dradetor.android.client.ui.fragment.AboutFragment;
import com.dradetor.android.client.ui.widget.HorizontalImagePicker;
import com.dradetor.android.client.ui.widget.PickerChangeListener;
import com.dradetor.android.qhome.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class HomeActivity extends ToolbarActivity implements PickerChangeListener {

    private TextView hostNameText;
    private TextView orText;
    private ViewGroup loginLayout;
    private HorizontalImagePicker hostPicker;
    /**
     * Raw list of UuidNameEntry, rebuilt on each refresh and sorted by that class's natural order.
     */
    private List hosts;

    private boolean lanMode;
    /**
     * Host passed to MainActivity by openMain.
     */
    private UUID selectedHostId;
    /**
     * Host currently shown in the picker, also stored as the last selected id.
     */
    private UUID currentHostId;

    private void setCurrentHost(UUID hid) {
        currentHostId = hid;
        AppController.getPreferences().setLastSelectedHid(hid);
    }

    /**
     * Maps each group of rejections to the account activity that HomerActivity should open for it.
     */
    private static void registerRejectionRoutes() {
        HomerActivity.registerActivityClasses(new Rejection[]{
                        Rejection.PASSWORD, Rejection.REGISTERED, Rejection.PASSWORD_UPDATE},
                AccountLoginActivity.class);
        HomerActivity.registerActivityClasses(new Rejection[]{Rejection.UNREGISTERED},
                AccountActivity.class);
        HomerActivity.registerActivityClasses(new Rejection[]{Rejection.PHONE_CODE_OK},
                AccountSMSCodeActivity.class);
        HomerActivity.registerActivityClasses(new Rejection[]{Rejection.PHONE_OK},
                AccountInfoActivity.class);
    }

    private void refreshHosts() {
        CustomerStore prefs = AppController.getPreferences();
        Collection hids = prefs.getAllHids();
        List items = new ArrayList(hids.size());
        Iterator iterator = hids.iterator();

        while (iterator.hasNext()) {
            UUID hid = (UUID) iterator.next();
            UuidNameEntry entry = new UuidNameEntry();
            entry.uuid = hid;
            entry.name = prefs.getName(hid);
            items.add(entry);
        }

        Collections.sort(items);
        hosts = items;
        if (hosts.isEmpty()) {
            loginLayout.setVisibility(View.GONE);
            orText.setVisibility(View.GONE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            orText.setVisibility(View.VISIBLE);
            Drawable[] images = new Drawable[hosts.size()];
            // Every host gets the same home image; only the name text tells them apart.
            Arrays.fill(images, getResources().getDrawable(R.drawable.image_home));
            hostPicker.setImages(images);

            // The list is searched from the end for currentHostId, with 0 used when it is absent.
            // Example: with three hosts and the current one second, i ends at 1.
            int i = hosts.size() - 1;
            while (i >= 0 && !((UuidNameEntry) hosts.get(i)).uuid.equals(currentHostId)) {
                --i;
            }

            if (i < 0) i = 0;
            hostPicker.setSelection(i);
            // Called directly so the name text and stored host follow the new selection.
            onPickerChanged(hostPicker, false);
        }

        // Reattached on every refresh because onPause clears it.
        hostPicker.setOnSelectionChangedListener(this);
    }

    private void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(IntentExtras.hidExtra, selectedHostId);
        intent.putExtra(IntentExtras.lanModeExtra, lanMode);
        startActivity(intent);
    }

    @Override
    public void onPickerChanged(HorizontalImagePicker picker, boolean manual) {
        int i = picker.getSelection();
        // A selection past the end is clamped to the last host. An empty list gives -1 and changes
        // nothing.
        if (i >= hosts.size()) {
            i = hosts.size() - 1;
        }
        if (i >= 0) {
            hostNameText.setText(((UuidNameEntry) hosts.get(i)).name);
            setCurrentHost(((UuidNameEntry) hosts.get(i)).uuid);
        }
    }

    public void enterText(View view) {
        Intent intent = new Intent(this, TextVerifyActivity.class);
        startActivityForResult(intent, 39261);
    }

    public void login(View view) {
        selectedHostId = ((UuidNameEntry) hosts.get(hostPicker.getSelection())).uuid;
        lanMode = false;
        openMain();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // This is the removeHost confirmation, where result 2 means confirmed. The info extra
            // carries the host id set through setResultValue.
            case 54298:
                if (resultCode == 2) {
                    Intent intent = new Intent(this, DataRemovalActivity.class);
                    intent.putExtra(IntentExtras.hidExtra, data.getSerializableExtra(IntentExtras.infoExtra));
                    startActivityForResult(intent, 3787);
                }
                break;
            // Text entry and QR scan share this request. On OK the current client's uuid is
            // opened, and a null uuid keeps this screen.
            case 39261:
                if (resultCode == RESULT_OK) {
                    selectedHostId = AppController.getClient().getUuid();
                    if (selectedHostId != null) {
                        lanMode = false;
                        openMain();
                        // MainActivity appears without a transition animation.
                        overridePendingTransition(0, 0);
                    }
                }
                break;
            case 3787:
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the task to the background instead of closing the start screen.
        moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("HomeActivity", "Is debug build? false");

        AppController.startPush(false);
        registerRejectionRoutes();
        CustomerStore prefs = AppController.getPreferences();
        currentHostId = prefs.getLastSelectedHid();
        selectedHostId = prefs.getCurrentHid();
        lanMode = prefs.isInLanMode();

        // The guide receives the host id and LAN flag, so that GuideActivity.openMainOrFinish can
        // continue to MainActivity afterwards.
        if (prefs.runGuideUpgradeOnce()) {
            Intent intent = new Intent(this, GuideActivity.class);
            if (selectedHostId != null) {
                intent.putExtra(IntentExtras.hidExtra, selectedHostId);
                intent.putExtra(IntentExtras.lanModeExtra, lanMode);
            }
            startActivity(intent);
        } else if (selectedHostId != null) {
            openMain();
        }

        // The layout is inflated even after starting another activity, since this screen remains
        // underneath it.
        setContentView(R.layout.activity_home);
        loginLayout = findViewById(R.id.layout_login);
        hostPicker = findViewById(R.id.picker_host);
        hostNameText = findViewById(R.id.text_host_name);
        orText = findViewById(R.id.text_or);
        ((TextView) findViewById(R.id.text_version)).setText(AppController.getAppVersion());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (hostPicker != null) {
            hostPicker.setOnSelectionChangedListener(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loginLayout != null) {
            // Login controls are hidden until refreshHosts finds at least one host.
            if (hosts == null || hosts.isEmpty()) {
                loginLayout.setVisibility(View.GONE);
                orText.setVisibility(View.GONE);
            }
            refreshHosts();
        }
    }

    public void removeHost(View view) {
        // The host id goes out as the dialog's result value and comes back in the info extra for
        // request 54298.
        UUID hid = ((UuidNameEntry) hosts.get(hostPicker.getSelection())).uuid;
        new AlertDialogBuilder(this)
                .setMessage(R.string.dialog_home_delete)
                .setOkButton()
                .setCancelButton()
                .setResultValue(hid)
                .startForResult(54298);
    }

    public void scanQRCode(View view) {
        // On a device with no camera, the tap does nothing.
        if (Camera.getNumberOfCameras() > 0) {
            Intent intent = new Intent(this, QRScanActivity.class);
            startActivityForResult(intent, 39261);
        }
    }

    public void viewMoreInfo(View view) {
        new SingleFragmentIntentBuilder(this)
                .withTitle(R.string.about_title)
                .withFragmentClass(AboutFragment.class)
                .start();
    }
}
