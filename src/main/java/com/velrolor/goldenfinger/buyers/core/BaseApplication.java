/*
 * Application subclass that, when the process starts, stores the application context and its own
 * instance, then initializes RongIM and RongCloudEvent with this application.
 */
package com.velrolor.goldenfinger.buyers.core;

import android.app.Application;
import android.content.Context;

import com.velrolor.goldenfinger.RongCloudEvent;

import io.rong.imkit.RongIM;

public class BaseApplication extends Application {
    private Context context;
    public BaseApplication self;
    @Override
    public void onCreate() {
        super.onCreate();
        context=getApplicationContext();
        self=this;
        RongIM.init(this);
        RongCloudEvent.init(this);
    }
    public  Context getContext(){
        return  context;
    }
}
