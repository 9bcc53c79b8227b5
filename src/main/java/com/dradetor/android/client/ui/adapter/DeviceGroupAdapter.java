package com.dradetor.android.client.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dradetor.android.client.core.DataAccess;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.client.core.data.Room;
import com.dradetor.android.client.core.data.RoomTable;
import com.dradetor.android.client.util.ClientUtils;
import com.dradetor.android.client.util.PairList;
import com.dradetor.android.qhome.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter that displays devices in expanded list, grouped by the room they are
 * in. Derived classes need to establish two rules:
 * <ol>
 * <li>Whether item is selectable, to be overridden by {@link #isSelectable()}.</li>
 * <li>Whether a device will be included in the expanded list, to be overridden
 * by {@link #matchesFilter(Device)}</li>
 * </ol>
 * 
 */
public abstract class DeviceGroupAdapter extends BaseExpandableListAdapter {

	protected final Context context;
	protected final LayoutInflater inflater;
	protected final DataAccess home;

	/**
	 * Replaced as a whole on each reload. It stays empty, with zero groups, until reload is first
	 * called.
	 */
	private PairList groups;

	public DeviceGroupAdapter(Activity context, DataAccess accessor) {
		this.context = context;
		this.inflater = context.getLayoutInflater();
		this.home = accessor;
		groups = new PairList();
	}

	/**
	 * Gets the {@code (heading, items)} pair at the given group index.
	 * 
	 * @return section item
	 */
	public final Pair getSection(int index) {
		return groups.getPair(index);
	}

	protected abstract View getDeviceView(Device device, boolean isLastItem,
			View view, ViewGroup parent);

	public final Device getDevice(int groupIndex, int itemIndex) {
		// The second element of each section holds that room's devices in sorted, filtered order.
		List devices = (List) getSection(groupIndex).second;
		Device d = (Device) devices.get(itemIndex);
		return d;
	}

	/**
	 * Returns whether child devices can be selected on the adapter view.
	 */
	protected abstract boolean isSelectable();

	/**
	 * Returns whether a device will be included in an expanded list item.
	 */
	protected abstract boolean matchesFilter(Device d);

	/**
	 * Forces the adapter to reload data from the data source.
	 */
	public synchronized void reload() {
		// Rooms are sorted by RoomTable and devices by natural order, so group and child positions
		// follow those orders.
		List<Room> rooms = new ArrayList<Room>(home.getRooms());
		rooms = RoomTable.sortRooms(rooms);

		// A new list is built and then assigned, so a reload never appends to the old groups.
		groups = new PairList(rooms.size());

		for (Room r : rooms) {
			List devices = ClientUtils.naturalSortedCopy((Collection) r.getDevices());

			List filteredDevices = new ArrayList();
			for (Object o : devices) {
				Device d = (Device) o;
				if (matchesFilter(d)) {
					filteredDevices.add(d);
				}
			}

			// A room with no matching devices still becomes a group, with zero children.
			groups.put(r, filteredDevices);
		}

		// Must follow the assignment so the list view reads the new groups.
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getDevice(groupPosition, childPosition);
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		// hasStableIds returns true, so hash codes serve as IDs; devices with equal hash codes
		// share an ID.
		return getDevice(groupPosition, childPosition).hashCode();
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		Device d = getDevice(groupPosition, childPosition);
		return getDeviceView(d, isLastChild, convertView, parent);
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		return ((List) getSection(groupPosition).second).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getSection(groupPosition);
	}

	@Override
	public final int getGroupCount() {
		return groups.size();
	}

	@Override
	public final long getGroupId(int groupPosition) {
		return getSection(groupPosition).first.hashCode();
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A recycled header view is cast back to TextView, so the group layout root must be a
		// TextView.
		TextView view = (TextView) convertView;

		if (view == null) {
			// Inflate 1-line layout
			view = (TextView) inflater.inflate(
					R.layout.view_expanded_listview_group, parent, false);
		}

		Room r = (Room)getSection(groupPosition).first;
		view.setText(r.getDisplayName(context));

		return view;
	}

	@Override
	public final boolean hasStableIds() {
		return true;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		// The same rule applies to every child, regardless of position.
		return isSelectable();
	}

}
