package com.solvilio;

import android.content.Context;

public class ApplicationContext {

    public static Context context;

    /**
     * Throws instead of returning null until the static context is assigned.
     */
    public static Context getContext() {
        if(context == null) {
            throw new RuntimeException("NULL APPLICATION CONTEXT");
        }
        return context;
    }

    /**
     * The same context under the name that the models and plugins call.
     */
    public static Context getApplicationContext() {
        return getContext();
    }
}
