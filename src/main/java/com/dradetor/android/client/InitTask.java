/*
 * Runnable handed off at startup that calls dumpAll on the preferences obtained from
 * AppController.
 */
package com.dradetor.android.client;

import com.dradetor.android.client.core.AppController;

class InitTask implements Runnable
{

    final Application app;

    InitTask(Application app)
    {
        this.app = app;
    }

    @Override
    public void run()
    {
        AppController.getPreferences().dumpAll();
    }

}
