/*
 * Builds an ActivityLauncher intent that opens SingleFragmentActivity from either an activity or a
 * fragment, adding a title resource id and the fragment class as extras. Each with-method returns
 * this for chaining.
 */
package com.dradetor.android.client.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.util.ActivityLauncher;

public class SingleFragmentIntentBuilder extends ActivityLauncher {
    
    public SingleFragmentIntentBuilder(Activity activity) {
        super(activity, SingleFragmentActivity.class);
    }
    
    public SingleFragmentIntentBuilder(Fragment fragment) {
        super(fragment, SingleFragmentActivity.class);
    }
    
    public SingleFragmentIntentBuilder withTitle(int titleId) {
        intent.putExtra(IntentExtras.titleExtra, titleId);
        return this;
    }
    
    public SingleFragmentIntentBuilder withFragmentClass(Class fragmentClass) {
        // The Class object goes in as a Serializable extra.
        intent.putExtra(IntentExtras.fragmentExtra, fragmentClass);
        return this;
    }
    
}
