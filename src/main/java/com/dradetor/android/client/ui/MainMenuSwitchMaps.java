/*
 * Holds one table that maps each main-menu item type's ordinal to a case number from 1 to 6, in
 * the order room, scene, security, trigger, device, setting. The table is filled once when the
 * class loads.
 */
package com.dradetor.android.client.ui;

import com.dradetor.android.client.ui.adapter.MainMenuAdapter;

// Ordinal lookup table for switch statements over main menu item types.
class MainMenuSwitchMaps {

    /**
     * Sized by values().length, so every type has a slot. A type missing at runtime throws
     * NoSuchFieldError, which is swallowed: its slot stays 0, which matches no case, and later
     * entries are still filled.
     */
    static final int[] $SwitchMap$com$dradetor$android$client$ui$adapter$MainMenuAdapter$ItemType = new int[MainMenuAdapter.ItemType.values().length];

    static {
        try {
            $SwitchMap$com$dradetor$android$client$ui$adapter$MainMenuAdapter$ItemType[MainMenuAdapter.ItemType.ROOM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dradetor$android$client$ui$adapter$MainMenuAdapter$ItemType[MainMenuAdapter.ItemType.SCENE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dradetor$android$client$ui$adapter$MainMenuAdapter$ItemType[MainMenuAdapter.ItemType.SECURITY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dradetor$android$client$ui$adapter$MainMenuAdapter$ItemType[MainMenuAdapter.ItemType.TRIGGER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dradetor$android$client$ui$adapter$MainMenuAdapter$ItemType[MainMenuAdapter.ItemType.DEVICE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dradetor$android$client$ui$adapter$MainMenuAdapter$ItemType[MainMenuAdapter.ItemType.SETTING.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
