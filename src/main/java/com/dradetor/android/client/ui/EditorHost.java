/*
 * Hooks that DoneMenuHelper calls on its activity to check completion, save, or offer a mode
 * switch.
 */
package com.dradetor.android.client.ui;

public interface EditorHost {
    
    boolean canComplete();
    
    void showModeSwitchDialog();
    
    void saveChanges();
    
}
