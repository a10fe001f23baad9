/*
 * Application subclass whose base-context hook attaches the context and installs MultiDex, so
 * classes in secondary dex files can load.
 */
package com.sydato.retirementday.application;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public final class MyApplication extends Application {
    // Attaches the base context and runs the setup.
    public final void attachBase(Context context) {
        // The base context must be attached before MultiDex.install uses it.
        super.attachBaseContext(context);
        MultiDex.install(this);
    }

    @Override
    public final void attachBaseContext(Context base) {
        attachBase(base);
        MultiDex.install(this);
    }
}
