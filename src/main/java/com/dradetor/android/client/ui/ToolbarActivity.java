package com.dradetor.android.client.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of every activity here. It enables the action bar's home arrow, and titles go to the action
 * bar.
 */
public class ToolbarActivity extends AppCompatActivity {
    public Set activeListeners = new HashSet();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set up default arrow back
        ActionBar actionBar = getSupportActionBar();
        // Layouts without an action bar skip the home arrow setup.
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * Called when an item in the options menu is selected.
     * 
     * @param item the menu item that was selected
     * @return boolean Return false to allow normal menu processing to proceed, true to consume it here
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

        // Home behaves like Back. Subclasses that override onBackPressed change it too, as
        // MainActivity does by moving the task back.
        case android.R.id.home:
            onBackPressed();
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void setTitle(int titleId) {
        ActionBar actionBar = getSupportActionBar();
        // Layouts without an action bar skip the title, as onCreate skips the home arrow.
        if (actionBar != null) {
            actionBar.setTitle(titleId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        ActionBar actionBar = getSupportActionBar();
        // Layouts without an action bar skip the title, as onCreate skips the home arrow.
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }
}
