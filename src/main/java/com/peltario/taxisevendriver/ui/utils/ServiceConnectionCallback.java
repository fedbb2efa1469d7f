package com.peltario.taxisevendriver.ui.utils;

import android.support.customtabs.CustomTabsClient;

/**
 * ServiceConnection holds implementers only weakly, so they must be kept alive elsewhere.
 */
public interface ServiceConnectionCallback {
    /*
    *   Класс, во избежание проблем с утечками, должен иметь слабую ссылку на этот объект
    * */
    void onServiceConnected(CustomTabsClient client);

    void onServiceDisconnected();
}
