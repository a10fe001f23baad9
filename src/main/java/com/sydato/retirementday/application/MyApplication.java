package com.sydato.retirementday.application;

import android.app.Application;
import android.content.Context;

import io.IoSetup;

public final class MyApplication extends Application {
    // Attaches the base context and runs the setup.
    public final void attachBase(Context context) {
        super.attachBaseContext(context);
        IoSetup.setup(this);
    }

    @Override
    public final void attachBaseContext(Context base) {
        attachBase(base);
        IoSetup.setup(this);
    }
}
