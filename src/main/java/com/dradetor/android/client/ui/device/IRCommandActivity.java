/*
 * Shows the commands of one virtual device held by a LearningIR as a grid. The virtual device is
 * identified by the UUID extra from the intent. In normal mode, a long press on a grid item sends
 * that command and queues resendTask 3000 ms later; releasing the finger or pausing the activity
 * cancels the queued resend and sends the command with argument 2. In edit mode, the long press
 * instead opens a rename, learn and delete menu; rename and delete go through dialogs started for
 * a result. onActivityResult turns those results into device commands answered by the callback
 * fields. onCode refreshes the title, the saved-command count and the grid only when the
 * DeviceSnapshot reports a change, and it closes the screen once the virtual device is gone.
 */
package com.dradetor.android.client.ui.device;

import android.content.Intent;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.core.data.DeviceSnapshot;
import com.dradetor.android.client.core.device.DeviceCommand;
import com.dradetor.android.client.core.device.LearningIR;
import com.dradetor.android.client.core.device.LearningIR.LearningCommand;
import com.dradetor.android.client.core.device.LearningIR.LearningDevice;
import com.dradetor.android.client.ui.DeviceActivity;
import com.dradetor.android.client.ui.SupportedDevice;
import com.dradetor.android.client.ui.dialog.AlertDialogBuilder;
import com.dradetor.android.client.ui.dialog.InputDialogBuilder;
import com.dradetor.android.client.ui.widget.EmptyIndicatorView;
import com.dradetor.android.qhome.R;

import java.util.UUID;

@SupportedDevice(deviceClass = LearningIR.class)
public class IRCommandActivity extends DeviceActivity
        implements View.OnTouchListener, AdapterView.OnItemClickListener {
    /**
     * Request codes that let onActivityResult tell the add, rename and delete dialogs apart; other
     * codes are handed to the superclass.
     */
    private static final int REQUEST_IR_DELETE = 5013;
    private static final int REQUEST_IR_ADD = 14651;
    private static final int REQUEST_IR_RENAME = 31159;

    /**
     * Set once in initContent; onPause checks it for null because nothing can be sent before that.
     */
    LearningIR learningIR;
    /**
     * Reloaded by UUID in each onCode that sees a change; a null result ends the activity.
     */
    LearningDevice virtualDevice;

    /**
     * Chooses what a long press does: it opens the edit menu when true and starts repeating the
     * command when false.
     */
    boolean editing;
    /**
     * True from the long press that starts a repeat until ACTION_UP in onTouch; startRepeat and
     * stopRepeat do nothing while it is false.
     */
    boolean repeating;

    /**
     * Command number of the item being repeated, captured in onCreateContextMenu before
     * startRepeat.
     */
    int pendingCommandId;

    EmptyIndicatorView emptyView;

    private GridView gridView;

    private IrCommandListAdapter commandAdapter;

    private TextView savedCountView;

    /**
     * Created in initContent on the UI thread; it runs resendTask and removes it when a repeat
     * stops.
     */
    Handler handler;

    Runnable resendTask = new IrCommandResendTask(this);

    /**
     * Lets onCode skip refreshing when the device state is unchanged since the last saveState.
     */
    private DeviceSnapshot snapshot;

    private UUID deviceId;

    /**
     * Rename and delete results report through this callback, while adding a command uses
     * addCallback, an IrCommandLearnCallback.
     */
    private final IrCommandErrorCallback updateCallback =
            new IrCommandErrorCallback(this);

    private final IrCommandErrorCallback addCallback =
            new IrCommandLearnCallback(this);

    private void updateTitle() {
        // The title is the virtual device name, with the learning title string appended whenever
        // learningIR.isLearned() returns true.
        String name = virtualDevice.name;
        if (learningIR.isLearned()) {
            name += getString(R.string.title_ircmd_learning);
        }
        setTitle(name);
    }

    /**
     * Removing the queued resend first keeps at most one pending. The command is sent with
     * argument 0 and the resend is scheduled 3000 ms later.
     */
    private synchronized void startRepeat() {
        if (repeating) {
            handler.removeCallbacks(resendTask);
            learningIR.sendCommand(pendingCommandId, 0);
            handler.postDelayed(resendTask, 3000);
        }
    }

    /**
     * Sends the pending command with argument 2. It does not clear repeating; onTouch does that on
     * release.
     */
    private synchronized void stopRepeat() {
        // Because the repeating check comes first, a stop after release, such as from onPause,
        // sends nothing.
        if (repeating) {
            handler.removeCallbacks(resendTask);
            learningIR.sendCommand(pendingCommandId, 2);
        }
    }

    /**
     * The new activity gets every extra of this activity's intent, so it receives the same device
     * extras, plus the chosen command number.
     */
    void learnCommand(int commandId) {
        Intent i = new Intent(this, IRLearnActivity.class);
        i.putExtras(getIntent());
        i.putExtra(IntentExtras.cmdExtra, commandId);
        startActivity(i);
    }

    private void setEditMode(boolean enable) {
        editing = enable;
        // Invalidating the options menu makes onPrepareOptionsMenu swap the edit and done items,
        // and notifying the adapter redraws the grid for the new mode.
        supportInvalidateOptionsMenu();
        commandAdapter.notifyDataSetChanged();
        // The saved-count text is visible only in edit mode.
        savedCountView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCode(int code) {
        if (snapshot.hasChanged()) {
            // Saving the state first means the next onCode refreshes again only after a further
            // change.
            snapshot.saveState();

            virtualDevice = learningIR.getDevice(deviceId);
            if (virtualDevice == null) {
                finish();
            } else {
                updateTitle();
                // The count picks the plural form and is also the first format argument, with the
                // maximum as the second; for example, 3 and 20 fill the text for three saved out
                // of twenty.
                int saved = learningIR.countCommands();
                savedCountView.setText(getResources().getQuantityString(
                        R.plurals.text_ir_saved, saved, saved,
                        learningIR.getMaxCommands()));
                commandAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void initContent() {
        learningIR = (LearningIR) getDevice();
        snapshot = new DeviceSnapshot(learningIR);

        // The virtual device id comes from lidExtra and is reused for every lookup and every
        // command built in onActivityResult.
        deviceId = (UUID) getIntent().getSerializableExtra(IntentExtras.lidExtra);
        handler = new Handler();

        setContentView(R.layout.activity_ir_command);
        emptyView = (EmptyIndicatorView) findViewById(R.id.view_empty);
        gridView = (GridView) findViewById(R.id.gridview);
        commandAdapter = new IrCommandListAdapter(this);
        gridView.setAdapter(commandAdapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnTouchListener(this);
        // Registering the grid makes a long press call onCreateContextMenu, which in normal mode
        // starts repeating instead of showing a menu.
        registerForContextMenu(gridView);
        savedCountView = (TextView) findViewById(R.id.text_saved);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        String name;
        int command;

        switch (requestCode) {
            case REQUEST_IR_ADD:
                // Only result code 2 is acted on; any other result from the dialog leaves the
                // device unchanged.
                if (resultCode == 2) {
                    name = data.getStringExtra(IntentExtras.contentExtra);
                    learningIR.sendCommand(DeviceCommand.ofUuidNameCommand(deviceId,
                                                                       name),
                                       addCallback);
                }
                break;

            case REQUEST_IR_RENAME:
                if (resultCode == 2) {
                    name = data.getStringExtra(IntentExtras.contentExtra);
                    // The command number comes back as a serializable Integer under infoExtra, and
                    // the new name comes back under contentExtra.
                    command = (Integer) data.getSerializableExtra(IntentExtras.infoExtra);
                    learningIR.sendCommand(DeviceCommand.ofUuidCommandName(deviceId,
                                                                       command,
                                                                       name),
                                       updateCallback);
                }
                break;

            case REQUEST_IR_DELETE:
                if (resultCode == 2) {
                    command = (Integer) data.getSerializableExtra(IntentExtras.infoExtra);
                    learningIR.sendCommand(DeviceCommand.ofUuidCommand(deviceId,
                                                                   command),
                                       updateCallback);
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The long-pressed grid position maps through the adapter to the command the chosen action
        // applies to.
        int index = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
        LearningCommand command = commandAdapter.getCommand(index);
        int itemId = item.getItemId();

        boolean r;

        if (itemId == R.id.menuitem_rename) {
            // The dialog starts with the current name and carries the command number, so the
            // rename result can identify the command.
            new InputDialogBuilder(this)
                    .setTitle(R.string.dialog_ir_rename_command)
                    .setInitialText(command.name)
                    .setResultValue(command.command)
                    .startForResult(REQUEST_IR_RENAME);
            r = true;
        } else if (itemId == R.id.menuitem_ir_learn) {
            learnCommand(command.command);
            r = true;
        } else if (itemId == R.id.menuitem_delete) {
            // Deletion only asks for confirmation; the command number travels with the dialog, and
            // the delete happens in onActivityResult.
            new AlertDialogBuilder(this).setMessage(
                    R.string.dialog_ir_delete_command)
                                              .setOkButton()
                                              .setCancelButton()
                                              .setResultValue(command.command)
                                              .startForResult(REQUEST_IR_DELETE);
            r = true;
        } else {
            r = super.onContextItemSelected(item);
        }

        return r;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        if (editing) {
            getMenuInflater().inflate(R.menu.menu_ir_command, menu);
            // The learn action is dropped from the menu while learningIR.isLearned() returns true.
            if (learningIR.isLearned()) {
                menu.removeItem(R.id.menuitem_ir_learn);
            }
        } else {
            // In normal mode no menu is inflated, so nothing appears; the long press instead
            // starts repeating the pressed command.
            AdapterView.AdapterContextMenuInfo info =
                    (AdapterView.AdapterContextMenuInfo) menuInfo;
            repeating = true;
            pendingCommandId =
                    commandAdapter.getCommand(info.position).command;
            startRepeat();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater mif = getMenuInflater();
        // All three action items are always inflated; onPrepareOptionsMenu then hides either edit
        // or done.
        mif.inflate(R.menu.actionbar_add, menu);
        mif.inflate(R.menu.actionbar_edit, menu);
        mif.inflate(R.menu.actionbar_done, menu);

        // The empty indicator is linked to the add item only once initContent has found it.
        if (emptyView != null) {
            emptyView.attachToMenuItem(menu.findItem(R.id.menuitem_add));
        }

        return true;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int which,
                            long id) {
        LearningCommand command = commandAdapter.getCommand(which);
        if (!learningIR.isLearned() && command.learned) {
            view.performClick();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Add, edit and done count as handled; anything else takes the superclass's answer.
        boolean r = true;

        if (id == R.id.menuitem_add) {
            new InputDialogBuilder(this).setTitle(
                    R.string.dialog_ir_add_command)
                                        .startForResult(REQUEST_IR_ADD);
        } else if (id == R.id.menuitem_edit) {
            setEditMode(true);
        } else if (id == R.id.menuitem_done) {
            setEditMode(false);
        } else {
            r = super.onOptionsItemSelected(item);
        }

        return r;
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (learningIR != null) {
            stopRepeat();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Exactly one of edit and done is visible, following the editing flag.
        menu.findItem(R.id.menuitem_edit).setVisible(!editing);
        menu.findItem(R.id.menuitem_done).setVisible(editing);
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Lift events are intercepted only while a normal-mode repeat is running; every other
        // event goes to the grid's own handling.
        if (v == gridView && !editing && repeating) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    stopRepeat();
                    // repeating is cleared only after stopRepeat, because stopRepeat sends its
                    // final command only while the flag is still true.
                    repeating = false;
                    // Cancel the grid's pending touch sequence
                    MotionEvent e = MotionEvent.obtain(event);
                    e.setAction(MotionEvent.ACTION_CANCEL);
                    v.onTouchEvent(e);
                    e.recycle();
                    return false;
            }
        }
        return v.onTouchEvent(event);
    }
}
