/*
 * Builds the fixed three-group main menu: shortcuts, a rooms group whose rows come from
 * RoomMenuRowAdapter, and a group with the device, unclassified and setting entries. The
 * constructor sets the sections and the rooms child adapter through the superclass, and the public
 * overrides of those setters throw so they can't be replaced later. selectedType and selectedId
 * hold the current selection, and setSelection refreshes the list only when either value changes.
 * The three menu colors are read once from resources and kept in package-visible fields.
 */
package com.dradetor.android.client.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;

import com.dradetor.android.client.core.data.Room;
import com.dradetor.android.client.util.ClientUtils;
import com.dradetor.android.qhome.R;

import java.util.Collection;
import java.util.UUID;

import org.json.JSONObject;

public final class MainMenuAdapter extends MenuExpandableAdapter {

    public enum ItemType {
        ROOM,
        SCENE,
        SECURITY,
        TRIGGER,
        DEVICE,
        SETTING;
    }

    /**
     * Each constant's ordinal is a group position: STATIC is 0 and ROOMS is 1, which matches the
     * rooms header as the second entry of the sections array.
     */
    enum GroupID {
        STATIC,
        ROOMS
    }
    
    private final RoomMenuRowAdapter roomListAdapter;
    
    final int colorNormal;
    final int colorActive;
    final int colorWarning;
    
    Activity activity;
    ItemType selectedType;
    UUID selectedId;
    /**
     * Backed by a placeholder Room with a random UUID and empty JSON, so it has no link to any
     * stored room.
     */
    RoomMenuItem unclassifiedItem;

    public MainMenuAdapter(Activity context) {
        super(context);
        
        activity = context;
        
        // Retrieve main menu item colors
        Resources res = context.getResources();
        colorNormal = res.getColor(R.color.mainmenu_foreground_normal);
        colorActive = res.getColor(R.color.mainmenu_foreground_active);
        colorWarning = res.getColor(R.color.mainmenu_foreground_warning);
        
        unclassifiedItem = new RoomMenuItem(this, new Room(UUID.randomUUID(), new JSONObject()),
                R.string.item_title_unclassified, R.drawable.icon_unclassified);
        
        // The array order is the group order on screen.
        MenuSection[] sections = new MenuGroupHeader[] {
                new MenuGroupHeader(this, R.string.group_title_shortcut, new MainMenuItem[] {
                        new MainMenuItem(this, ItemType.ROOM, R.string.item_title_recent, R.drawable.icon_recent),
                        new MainMenuItem(this, ItemType.SCENE, R.string.item_title_scene, R.drawable.icon_scene),
                        new MainMenuItem(this, ItemType.SECURITY, R.string.item_title_security, R.drawable.icon_security),
                        new MainMenuItem(this, ItemType.TRIGGER, R.string.item_title_trigger, R.drawable.icon_trigger)
                }),
                new MenuGroupHeader(this, R.string.group_title_rooms, GroupID.ROOMS),
                new MenuGroupHeader(this, R.string.group_title_qhome, new MainMenuItem[] {
                        new MainMenuItem(this, ItemType.DEVICE, R.string.item_title_device, R.drawable.icon_device),
                        unclassifiedItem,
                        new MainMenuItem(this, ItemType.SETTING, R.string.item_title_setting, R.drawable.icon_setting)
                })
        };
        // Calls go through super because this class's own setSections and setChildAdapter throw.
        super.setSections(sections);
        
        // Create the list adapter for the "Rooms" group
        roomListAdapter = new RoomMenuRowAdapter(this);
        super.setChildAdapter(GroupID.ROOMS.ordinal(), roomListAdapter);
    }
    
    /**
     * Searches for the first item which type matches the given type.
     * @param type item type
     * @return matching item; null if none
     */
    public MainMenuItem findItem(ItemType type) {
        final int count = getGroupCount();
        for (int i = 0; i < count; i++) {
            MenuGroupHeader headerItem = (MenuGroupHeader)getSection(i);
            // Headers built without a static item array, such as the rooms group, are skipped.
            if (headerItem.items == null) continue;
            // The first match in group order, then item order, is returned; e.g. SETTING is found
            // as the last entry of the third group.
            for (MainMenuItem item : (MainMenuItem[])headerItem.items) {
                if (item.type == type) {
                    return item;
                }
            }
        }
        
        return null;
    }

    @Override
    public void setChildAdapter(int groupID, RecordAdapter dataAdapter) {
        // Throws so the rooms adapter installed in the constructor can't be swapped.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSections(MenuSection[] sections) {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Sets the selected item state.
     * @param type item type
     * @param itemID ID of selected {@code UUID}-based item; null if not applicable
     */
    public void setSelection(ItemType type, UUID itemID) {
        // Repeating a call with the same type and id causes no redraw.
        if (type != selectedType || !ClientUtils.equalsNullSafe(itemID, selectedId)) {
            selectedType = type;
            selectedId = itemID;
            notifyDataSetChanged();
        }
    }
    
    /**
     * Replaces all rooms in the "Rooms" section by given collection.
     * @param rooms collection of rooms
     */
    public void setRooms(Collection rooms) {
        // Delegates to the rooms child adapter created in the constructor.
        roomListAdapter.setRooms(rooms);
    }

}
