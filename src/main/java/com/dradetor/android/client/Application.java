/*
 * Initializes the shared AppController when the process starts, then hands an InitTask to
 * AppController.runInBackground.
 */
package com.dradetor.android.client;

import com.dradetor.android.client.core.AppController;

public class Application extends android.app.Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        AppController.init(this);
        AppController.runInBackground(new InitTask(this));
    }
}
