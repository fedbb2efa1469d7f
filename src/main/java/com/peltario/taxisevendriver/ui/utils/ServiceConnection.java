package com.peltario.taxisevendriver.ui.utils;

import android.content.ComponentName;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

/**
 * This class is a wrapper around {@link CustomTabsServiceConnection} that calls the corresponding
 * callback whenever there's a service connected or disconnected. It has a weak reference to a class
 * that implements the ServiceConnectionCallback, so try to avoid leaks.
 */
public class ServiceConnection extends CustomTabsServiceConnection {

    /**
     * Held weakly so this connection does not keep the callback's owner alive. Once that owner is
     * collected, connect and disconnect events are silently dropped.
     */
    private WeakReference<ServiceConnectionCallback> mConnectionCallback;

    public ServiceConnection(ServiceConnectionCallback connectionCallback) {
        mConnectionCallback = new WeakReference<>(connectionCallback);
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        // Read once into a local so the referent cannot be cleared between the null check and the
        // call.
        ServiceConnectionCallback connectionCallback = mConnectionCallback.get();
        if (connectionCallback != null) connectionCallback.onServiceConnected(client);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ServiceConnectionCallback connectionCallback = mConnectionCallback.get();
        if (connectionCallback != null) connectionCallback.onServiceDisconnected();
    }
}
