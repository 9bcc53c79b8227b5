/*
 * Supplies the main menu's room rows as a RecordAdapter. setRooms sorts the rooms with
 * RoomTable.sortRooms and hands the first one to the adapter's unclassified item. It then wraps
 * each remaining room in a new RoomMenuItem and notifies observers so the menu redraws.
 */
package com.dradetor.android.client.ui.adapter;

import com.dradetor.android.client.core.data.Room;
import com.dradetor.android.client.core.data.RoomTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class RoomMenuRowAdapter extends RecordAdapter
{
    final MainMenuAdapter owner;

    private ArrayList<RoomMenuItem> items;


    public RoomMenuRowAdapter(MainMenuAdapter owner)
    {
        this.owner = owner;
        this.items = new ArrayList<RoomMenuItem>();
    }


    /**
     * An index outside 0 to size-1 throws IndexOutOfBoundsException from the list.
     */
    public MainMenuItem getMenuItem(int index)
    {
        return (items.get(index));
    }


    public void setRooms(Collection<Room> rooms)
    {
        List<Room> sortedRooms = RoomTable.sortRooms(rooms);

        // The first sorted room goes to the unclassified item.
        Room defaultRoom;
        if (sortedRooms.size() > 0)
        {
            // For example, sorted rooms [A, B, C] give A to the unclassified item and leave B and
            // C as the listed rows. With no rooms, the unclassified item keeps its previous room.
            defaultRoom = sortedRooms.remove(0);
        }
        else
        {
            defaultRoom = null;
        }

        if (defaultRoom != null)
        {
            owner.unclassifiedItem.setRoom(defaultRoom);
        }

        items.clear();
        // Reserves room for every input room, one more than the rows actually added.
        items.ensureCapacity(rooms.size());
        for (Room room : sortedRooms)
        {
            items.add(new RoomMenuItem(owner, room));
        }

        notifyDataSetChanged();
    }


    // Overrides RecordAdapter
    @Override
    public MenuRow getRecord(int position)
    {
        return (getMenuItem(position));
    }


    // Extends BaseAdapter
    @Override
    public int getCount()
    {
        return (items.size());
    }


    // Extends BaseAdapter
    @Override
    public Object getItem(int index)
    {
        return (getMenuItem(index));
    }
}
