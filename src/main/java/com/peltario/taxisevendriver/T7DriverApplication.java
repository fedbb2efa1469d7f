/*
 * Application subclass that builds the shared driver services once in onCreate and hands them out
 * through getters, reached statically via getInstance. It also forces the Russian locale at
 * start-up and tracks whether the driver is online, forwarding each change to
 * ServerCooperationService.
 */
package com.peltario.taxisevendriver;

import android.content.res.Configuration;

import com.peltario.core.Core;
import com.peltario.core.GCMManager;
import com.peltario.core.T7Application;
import com.peltario.taxisevendriver.core.GAPIManager;
import com.peltario.taxisevendriver.core.OrderTracker;
import com.peltario.taxisevendriver.core.ServerCooperationService;

import java.util.Locale;

public class T7DriverApplication extends T7Application {
    private static final String BASE_URL_QA = "http://qa-api.company.example/rpc";
    private static final String BASE_URL_PRODUCTION = "https://api.company.example/rpc/";

    /** System property that points the app at another API server, e.g. the stub on 127.0.0.1. */
    public static final String API_URL_PROPERTY = "t7.api.url";

    private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    private DriverSettings mSettings;
    private Core mCore;
    private GCMManager mGCMManager;
    private GAPIManager mGAPIManager;
    private OrderTracker mOrderTracker;

    private boolean mIsUserOnline = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Settings must exist before Core and GCMManager, since both receive it, GCMManager
        // through getSettings.
        mSettings = new DriverSettings(this);
        // Core is built against the production endpoint unless API_URL_PROPERTY names another.
        mCore = new Core(System.getProperty(API_URL_PROPERTY, BASE_URL_PRODUCTION), mSettings);
        mGAPIManager = new GAPIManager(this);
        mGCMManager = new GCMManager(this, getSettings(), new String[]{GCM_SENDER_ID});
        mOrderTracker = new OrderTracker();

        // Refresh language
        Locale locale = new Locale("ru");
        // Sets both the JVM default locale and the resource configuration, so formatting and
        // string lookup both use Russian whatever the device language.
        Locale.setDefault(locale);
        Configuration config = getResources().getConfiguration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    public void setUserOnline(boolean onLine) {
        // The service is called only on a real transition; repeated calls with the same value just
        // rewrite the flag.
        if (onLine != mIsUserOnline)
            ServerCooperationService._setLocationUpdatesStarted(onLine);

        mIsUserOnline = onLine;
    }

    public boolean isUserOnline() {
        return mIsUserOnline;
    }

    @Override
    public DriverSettings getSettings() {
        return mSettings;
    }

    @Override
    public Core getCore() {
        return mCore;
    }

    @Override
    public GCMManager getGCMManager() {
        return mGCMManager;
    }

    public static T7DriverApplication getInstance() {
        // The cast holds only while the running application object is this class; otherwise a
        // ClassCastException is thrown.
        return (T7DriverApplication) T7Application.getInstance();
    }

    public GAPIManager getGAPIManager() {
        return mGAPIManager;
    }

    public OrderTracker getOrderTracker() {
        return mOrderTracker;
    }
}
