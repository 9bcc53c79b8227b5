/*
 * Holds rooms built from server JSON and provides a static ordering that separates TOP rooms from
 * the others and natural-sorts the others through ClientUtils.sortNatural.
 */
package com.dradetor.android.client.core.data;

import com.dradetor.android.client.constant.RoomType;
import com.dradetor.android.client.util.ClientUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public final class RoomTable extends ItemTable {

    private static final long serialVersionUID = 6185808289775813961L;

    public static List sortRooms(Collection rooms) {
        return arrangeRooms(rooms, true);
    }

    /**
     * With upFront true, each TOP room is swapped into the next front slot, in the order met. For
     * example, [A, T1, B, T2] becomes [T1, T2, B, A], and only B and A are then sorted. With
     * upFront false, each TOP room is overwritten by the last element and the list shrinks, so TOP
     * rooms are dropped.
     */
    public static List arrangeRooms(Collection rooms, boolean upFront) {
        List srct = new ArrayList(rooms);
        int listSize = srct.size();
        int delta = 0;
        for (int index = 0; index < listSize; index++) {
            Room room = (Room) srct.get(index);
            if (room.getType() == RoomType.TOP) {
                if (upFront) {
                    Room item = (Room) srct.get(delta);
                    srct.set(delta, room);
                    srct.set(index, item);
                    delta++;
                } else {
                    if (index < listSize - 1) {
                        srct.set(index, srct.remove(listSize - 1));
                    } else {
                        srct.remove(index);
                    }
                    listSize--;
                    // The element moved in is checked in turn.
                    index--;
                }
            }
        }
        // The sorted range starts after the moved TOP rooms; delta stays 0 when upFront is false.
        ClientUtils.sortNatural(srct.subList(delta, listSize));
        return srct;
    }

    protected Room newRoom(UUID uuid, JSONObject fields) {
        return new Room(uuid, fields);
    }

    @Override
    protected Item createItem(UUID uuid, JSONObject fields) {
        return newRoom(uuid, fields);
    }
}
