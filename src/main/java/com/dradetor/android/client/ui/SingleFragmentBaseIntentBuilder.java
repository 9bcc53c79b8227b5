package com.dradetor.android.client.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.util.ActivityLauncher;

/**
 * Like SingleFragmentIntentBuilder, but targets SingleFragmentBaseActivity and can only start from
 * a fragment.
 */
public class SingleFragmentBaseIntentBuilder extends ActivityLauncher {
    
    public SingleFragmentBaseIntentBuilder(Fragment fragment) {
        super(fragment, SingleFragmentBaseActivity.class);
    }
    
    public SingleFragmentBaseIntentBuilder withTitle(int titleId) {
        intent.putExtra(IntentExtras.titleExtra, titleId);
        return this;
    }
    
    public SingleFragmentBaseIntentBuilder withExtras(Intent intent) {
        // Copies every extra of the given intent and overwrites existing keys. Call order
        // therefore decides which title or fragment class value is kept.
        this.intent.putExtras(intent);
        return this;
    }
    
    public SingleFragmentBaseIntentBuilder withFragmentClass(Class fragmentClass) {
        intent.putExtra(IntentExtras.fragmentExtra, fragmentClass);
        return this;
    }
    
}
