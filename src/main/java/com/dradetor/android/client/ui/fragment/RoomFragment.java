/*
 * Shows a grid of devices: either those of one room or, when no room is given, the recent devices
 * capped to what fits on screen. createAdapter picks the adapter by whether the stored room id
 * resolves to a room. Tapping an item either toggles a switchable device in place or opens its
 * activity through openDevice and startDeviceActivity. An air conditioner with no model goes
 * through the brand picker first, and pendingDevice holds the device until the picker returns OK.
 * Update codes in onCode reload or redraw the adapter, and while the fragment is resumed the
 * limited adapter's cap follows the grid size on each layout pass.
 */
package com.dradetor.android.client.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.constant.DeviceType;
import com.dradetor.android.client.core.DataAccess;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.client.core.data.Room;
import com.dradetor.android.client.core.device.AirConditioner;
import com.dradetor.android.client.core.device.Camera;
import com.dradetor.android.client.core.device.Switchable;
import com.dradetor.android.client.ui.AlarmActivity;
import com.dradetor.android.client.ui.ClientBaseActivity;
import com.dradetor.android.client.ui.adapter.DeviceListAdapter;
import com.dradetor.android.client.ui.adapter.LimitedDeviceAdapter;
import com.dradetor.android.client.ui.adapter.ViewBindingAdapter;
import com.dradetor.android.client.ui.device.ACBrandActivity;
import com.dradetor.android.client.ui.device.HikvisionCameraActivity;
import com.dradetor.android.client.util.ClientUtils;
import com.dradetor.android.qhome.R;

import java.util.Collection;
import java.util.UUID;

public class RoomFragment extends BorderedGridFragment implements
    ViewTreeObserver.OnGlobalLayoutListener {

  private static final String TAG = "RoomFragment";

  private static final String ARG_ROOM_ID = IntentExtras.packageName + ".RID";

  /**
   * Shared by all instances and holding the last computed rows × columns (for example 3 × 4 gives
   * 12). A new limited adapter starts with this value, which is 0 until the first layout pass.
   */
  private static int itemLimit = 0;

  private DeviceListAdapter deviceAdapter;

  private Room room;

  /**
   * Set only when an activity is started for a result, so onActivityResult knows which device to
   * reopen.
   */
  private Device pendingDevice;

  public static RoomFragment newInstance(Room room) {
    RoomFragment fragment = new RoomFragment();
    Bundle args = new Bundle();
    // Without a room no id is stored, so createAdapter later reads a null id from the arguments.
    if (room != null) {
      args.putSerializable(ARG_ROOM_ID, room.rid);
    }
    fragment.setArguments(args);
    return fragment;
  }

  @SuppressLint("NewApi")
  private void removeLayoutListener(ViewTreeObserver viewTreeObserver) {
    // removeOnGlobalLayoutListener exists from API 16 (Jelly Bean); older versions only have the
    // deprecated removeGlobalOnLayoutListener.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      viewTreeObserver.removeOnGlobalLayoutListener(this);
    } else {
      viewTreeObserver.removeGlobalOnLayoutListener(this);
    }
  }

  private void openDevice(Device item) {
    int requestCode = 0;
    Class activity = null;
    // Lights, outlets and light panels are toggled in place and open nothing. Cameras open an
    // activity only for submodel 2, and other types use the activity attached to their type.
    switch (item.type) {
      case LIGHT:
      case OUTLET:
      case LIGHT_PANEL:
        ((Switchable) item).togglePower();
        break;
      case CAM:
        switch (((Camera) item).getSubmodel()) {
          case 2:
            activity = HikvisionCameraActivity.class;
            break;
        }
        break;
      default:
        activity = item.type.activity;
        break;
    }
    // A model of -1 sends an air conditioner to the brand picker first, with request code 13964,
    // whatever activity the switch chose.
    if ((item.type == DeviceType.AC) && (((AirConditioner) item).getModel() == -1)) {
      activity = ACBrandActivity.class;
      requestCode = 13964;
    }
    startDeviceActivity(item, activity, requestCode);
  }

  private void startDeviceActivity(Device item, Class activity, int requestCode) {
    // A null activity, as for toggled devices or unmatched camera submodels, starts nothing.
    if (activity != null) {
      Intent intent = new Intent(getActivity(), activity);
      if (room != null) {
        intent.putExtra(IntentExtras.ridExtra, room.rid);
      }
      intent.putExtra(IntentExtras.aidExtra, item.aid);
      // Request code 0 starts the activity without expecting a result; any other code remembers
      // the device for onActivityResult.
      if (requestCode == 0) {
        startActivity(intent);
      } else {
        pendingDevice = item;
        startActivityForResult(intent, requestCode);
      }
    }
  }

  /**
   * With no room, the limited adapter holds recent devices capped at itemLimit. A room gets the
   * full adapter.
   */
  protected DeviceListAdapter createAdapter() {
    DataAccess access = getDataAccess();
    room = access.findRoom((UUID) getArguments().getSerializable(ARG_ROOM_ID));
    if (room == null) {
      deviceAdapter = new LimitedDeviceAdapter(getActivity(), access, itemLimit);
    } else {
      deviceAdapter = new DeviceListAdapter(getActivity(), access);
    }
    return deviceAdapter;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A successful brand pick runs openDevice again for the device that started the picker.
    if (requestCode == 13964) {
      if (resultCode == Activity.RESULT_OK) {
        openDevice(pendingDevice);
      }
    }
  }

  @Override
  protected void addContextMenuItems(int position, ContextMenu menu) {
    Device item = (Device) deviceAdapter.getItem(position);
    // Only autonomous devices get context items, starting with time settings; air conditioners
    // also get the model entry.
    if (item.isAutonomous()) {
      MenuInflater inflater = getActivity().getMenuInflater();
      inflater.inflate(R.menu.menu_time_settings, menu);
      if (item instanceof AirConditioner) {
        inflater.inflate(R.menu.menu_ac_model, menu);
      }
    }
  }

  @Override
  public void onGridItemClick(View view, int position) {
    Device item = (Device) deviceAdapter.getItem(position);
    openDevice(item);
  }

  @Override
  public boolean onGridContextItemSelected(int position, MenuItem menuItem) {
    final int itemId = menuItem.getItemId();
    UUID aid = ((Device) deviceAdapter.getItem(position)).aid;
    if (itemId == R.id.menuitem_time_settings) {
      // If the alarm editor does not open, the selection falls through to the base class.
      if (AlarmActivity.openAlarmEditor((ClientBaseActivity) getActivity(), aid)) {
        return true;
      }
    } else if (itemId == R.id.menuitem_ac_model) {
      // Uses the same request code as openDevice, so an OK result from the picker opens the
      // device.
      startDeviceActivity((Device) deviceAdapter.getItem(position), ACBrandActivity.class,
          13964);
      return true;
    }
    return super.onGridContextItemSelected(position, menuItem);
  }

  @Override
  public void onCode(int event) {
    Log.d(TAG, "onUpdated");
    if (room == null) {
      // Without a room, bit 0x1 reloads the recent list and bit 0x20 alone only redraws. With a
      // room, bit 0x2 reloads the room's devices in natural order and bit 0x1 or 0x20 only
      // redraws. For example, 0x21 reloads the recent devices but only redraws a room's grid.
      if ((event & 1) != 0) {
        deviceAdapter.setItems(getDataAccess().getRecentDevices());
      } else if ((event & 0x20) != 0) {
        deviceAdapter.notifyDataSetChanged();
      }
    } else {
      if ((event & 2) != 0) {
        deviceAdapter.setItems(ClientUtils.naturalSortedCopy((Collection) room.getDevices()));
      } else if ((event & 0x21) != 0) {
        deviceAdapter.notifyDataSetChanged();
      }
    }
    Log.d(TAG, "onUpdated end");
  }

  @Override
  public void onResume() {
    super.onResume();
    // The layout listener is needed only for the limited adapter. Register it here and remove it
    // in onPause() as a pair.
    if (deviceAdapter != null && deviceAdapter instanceof LimitedDeviceAdapter) {
      getGridView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (deviceAdapter != null && deviceAdapter instanceof LimitedDeviceAdapter) {
      removeLayoutListener(getGridView().getViewTreeObserver());
    }
  }

  @Override
  public void onGlobalLayout() {
    Log.d(TAG, "onGlobalLayout");
    // Runs on every layout pass while registered; for example, 4 columns and 2 rows cap the recent
    // list at 8 items. The cast holds because the listener is added only for the limited adapter.
    itemLimit = getGridView().getColumns() * getGridView().getRows();
    ((LimitedDeviceAdapter) deviceAdapter).setLimit(itemLimit);
  }
}
