package com.velrolor.goldenfinger.buyers.core;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {
    private Context context;
    public BaseApplication self;
    @Override
    public void onCreate() {
        super.onCreate();
        context=getApplicationContext();
        self=this;
    }
    public  Context getContext(){
        return  context;
    }
}
