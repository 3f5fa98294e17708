/*
 * Application subclass that adds nothing to default start-up.
 */
package com.draretia.interiordesign;

import android.app.Application;

public class InteriorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
