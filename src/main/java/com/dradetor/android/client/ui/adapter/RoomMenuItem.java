/*
 * Main-menu entry tied to one Room. It counts as current when the adapter's selected type is ROOM
 * and the selected id equals the room's rid. The short constructor takes the label from the room's
 * display name and the icon from its type's resid. setRoom lets an existing item be pointed at
 * another room.
 */
package com.dradetor.android.client.ui.adapter;

import com.dradetor.android.client.core.data.Room;
import com.dradetor.android.client.ui.adapter.MainMenuAdapter.ItemType;

public class RoomMenuItem extends MainMenuItem
{
    final MainMenuAdapter menuAdapter;

    public Room room;


    public RoomMenuItem(MainMenuAdapter owner, Room room)
    {
        this(owner, room, room.getDisplayName(owner.activity),
             room.getType().resid);
    }


    public RoomMenuItem
        (MainMenuAdapter owner, Room room, int labelResId, int iconResId)
    {
        super(owner, ItemType.ROOM, labelResId, iconResId);
        this.menuAdapter = owner;
        this.room = room;
    }


    public RoomMenuItem(MainMenuAdapter owner, Room room, String label, int iconResId)
    {
        super(owner, ItemType.ROOM, label, iconResId);
        this.menuAdapter = owner;
        this.room = room;
    }


    public void setRoom(Room room)
    {
        this.room = room;
    }


    @Override
    protected boolean isCurrent()
    {
        // room is read only when the selected type is ROOM, thanks to short-circuit evaluation,
        // but in that case it must be non-null.
        return ((menuAdapter.selectedType == ItemType.ROOM) &&
                room.rid.equals(menuAdapter.selectedId));
    }
}
