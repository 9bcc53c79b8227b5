/*
 * Hosts one fragment, without a client connection, whose class and title resource id come from
 * intent extras.
 */
package com.dradetor.android.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dradetor.android.client.IntentExtras;

/**
 * Launch a single fragment without a client connection.
 */
public class SingleFragmentActivity extends ToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        setTitle(intent.getIntExtra(IntentExtras.titleExtra, 0));
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState != null) {
            return;
        }

        // The class comes from fragmentExtra and is built by its no-argument constructor; if that
        // fails, or the extra is missing, the stack trace is printed and the activity finishes.
        @SuppressWarnings("unchecked")
        Class<? extends Fragment> fragmentClass = (Class<? extends Fragment>) intent
                .getSerializableExtra(IntentExtras.fragmentExtra);
        Fragment fragment = null;
        try {
            fragment = fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        // All intent extras become the fragment's arguments, and it goes straight into
        // android.R.id.content because no layout is set.
        fragment.setArguments(intent.getExtras());
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }
}
