package org.fenvavia.ngn;

import android.app.Application;
import android.content.Context;

/**
 * The engine's Application base class: the app's Application extends it, and engine code reaches
 * the application context through {@link #d()}.
 */
public class a_2 extends Application {

    private static a_2 instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** The application context. */
    public static Context d() {
        return instance;
    }
}
