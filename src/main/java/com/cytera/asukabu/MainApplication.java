/*
 * Application that owns the one Otto bus, which other code reaches through get(context).getBus(),
 * and plants Timber's debug tree at start-up.
 */
package com.cytera.asukabu;

import android.app.Application;
import android.content.Context;

import com.squareup.otto.Bus;

import timber.log.Timber;

public class MainApplication extends Application {

    private final Bus bus = new Bus();

    public static MainApplication get(Context context) {
        // The cast holds only while this class is the application class.
        return (MainApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The check keeps a second debug tree from being added, which would print each message
        // twice.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
    }

    public Bus getBus() {
        return bus;
    }
}
